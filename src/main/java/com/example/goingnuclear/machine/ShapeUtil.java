package com.example.goingnuclear.machine;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ShapeUtil {

    private ShapeUtil() {
    }

    /** The union of boxes given as {x1, y1, z1, x2, y2, z2} in pixels. */
    public static VoxelShape union(double[]... boxes) {
        VoxelShape shape = Shapes.empty();
        for (double[] b : boxes) shape = Shapes.or(shape, Block.box(b[0], b[1], b[2], b[3], b[4], b[5]));
        return shape;
    }
}
