// Stand-in for Minecraft's Shapes.
package net.minecraft.world.phys.shapes;

import java.util.*;
import net.minecraft.world.phys.*;

/**
 * box accepts inverted bounds where Minecraft throws; or concatenates boxes without merging.
 */
public final class Shapes {
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return new VoxelShape(List.of()); }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2))); }
    public static VoxelShape or(VoxelShape first, VoxelShape... rest) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : rest) all.addAll(s.toAabbs());
        return new VoxelShape(all);
    }
}
