// Stand-in for Minecraft's Direction.
package net.minecraft.core;

import java.util.*;
import net.minecraft.util.*;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int sx, sy, sz;

    Direction(int sx, int sy, int sz) { this.sx = sx; this.sy = sy; this.sz = sz; }

    public int getStepX() { return sx; }
    public int getStepY() { return sy; }
    public int getStepZ() { return sz; }
    public Axis getAxis() { return sx != 0 ? Axis.X : sy != 0 ? Axis.Y : Axis.Z; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    public int get2DDataValue() { return Plane.HORIZONTAL.dirs.indexOf(this); }
    /**
     * UP and DOWN give -90 here; Minecraft gives 270.
     */
    public float toYRot() { return get2DDataValue() * 90; }
    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    /**
     * Vertical gives SOUTH here; Minecraft throws.
     */
    public Direction getClockWise() { return from2DDataValue(get2DDataValue() + 1); }
    /**
     * Vertical gives NORTH here; Minecraft throws.
     */
    public Direction getCounterClockWise() { return from2DDataValue(get2DDataValue() + 3); }
    public static Direction from2DDataValue(int v) { return Plane.HORIZONTAL.dirs.get(Math.floorMod(v, 4)); }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }
    public static Direction getRandom(RandomSource r) { return values()[r.nextInt(6)]; }

    public enum Axis implements StringRepresentable {
        X, Y, Z;
        public boolean isVertical() { return this == Y; }
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public enum Plane implements Iterable<Direction> {
        /**
         * Iteration order differs from Minecraft's north, east, south, west.
         */
        HORIZONTAL(SOUTH, WEST, NORTH, EAST);
        private final List<Direction> dirs;
        Plane(Direction... d) { dirs = List.of(d); }
        public Iterator<Direction> iterator() { return dirs.iterator(); }
        public Direction getRandomDirection(RandomSource r) { return dirs.get(r.nextInt(4)); }
    }
}
