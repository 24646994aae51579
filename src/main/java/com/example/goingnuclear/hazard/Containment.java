package com.example.goingnuclear.hazard;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/** The containment around a reactor: the air enclosed around its box. */
public final class Containment {

    /** Most air cells a containment may hold; a bigger fill counts as open air. */
    private static final int MAX_VOLUME = 12000;
    /** How far from the reactor box the fill may reach before it counts as escaped. */
    private static final int REACH = 16;

    public record Result(boolean sealed, int volume) {}

    private Containment() {}

    /**
     * A bounded flood fill of the air from just outside the box. Sealed when it never escapes
     * (past {@link #REACH}, {@link #MAX_VOLUME} or the build height); the volume is the cells it filled.
     */
    public static Result scan(ServerLevel level, BlockPos boxMin, BlockPos boxMax) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        for (BlockPos p : BlockPos.betweenClosed(boxMin.offset(-1, -1, -1), boxMax.offset(1, 1, 1)))
            if (!inBox(p, boxMin, boxMax, 0) && level.getBlockState(p).isAir() && seen.add(p.immutable()))
                open.add(p.immutable());
        while (!open.isEmpty()) {
            BlockPos p = open.poll();
            if (seen.size() > MAX_VOLUME || !inBox(p, boxMin, boxMax, REACH) || level.isOutsideBuildHeight(p))
                return new Result(false, 0);
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (!inBox(n, boxMin, boxMax, 0) && !seen.contains(n) && level.getBlockState(n).isAir()) {
                    seen.add(n);
                    open.add(n);
                }
            }
        }
        return new Result(true, seen.size());
    }

    private static boolean inBox(BlockPos p, BlockPos min, BlockPos max, int grow) {
        return p.getX() >= min.getX() - grow && p.getX() <= max.getX() + grow
                && p.getY() >= min.getY() - grow && p.getY() <= max.getY() + grow
                && p.getZ() >= min.getZ() - grow && p.getZ() <= max.getZ() + grow;
    }
}
