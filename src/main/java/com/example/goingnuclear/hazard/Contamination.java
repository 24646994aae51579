package com.example.goingnuclear.hazard;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Spills of radioactive liquid: puddles of CONTAMINATION on free floor around a spot. */
public final class Contamination {

    /** One puddle per 250 mB spilled, at least one and at most 48. */
    private static final int MB_PER_PUDDLE = 250;

    private Contamination() {}

    public static void spill(ServerLevel level, BlockPos pos, int mB) {
        int n = Mth.clamp(mB / MB_PER_PUDDLE, 1, 48);
        // 1 puddle spreads over 2.5 blocks, 16 (4000 mB) over 7.
        double radius = 1 + Math.sqrt(n) * 1.5;
        RandomSource r = level.random;
        BlockState puddle = ModBlocks.CONTAMINATION.get().defaultBlockState();
        int placed = 0;
        // The first try is the spot itself; a spot without free floor lets the others try on.
        for (int i = 0; i < n * 4 && placed < n; i++) {
            double a = r.nextDouble() * Math.PI * 2, d = i == 0 ? 0 : r.nextDouble() * radius;
            BlockPos p = floor(level, pos.getX() + Mth.floor(Math.cos(a) * d + 0.5), pos.getY() + 1,
                    pos.getZ() + Mth.floor(Math.sin(a) * d + 0.5), 10);
            if (p != null) {
                level.setBlock(p, puddle, Block.UPDATE_ALL);
                placed++;
            }
        }
    }

    /**
     * The first air cell from {@code top} down (at most {@code depth} blocks) that rests on a solid,
     * dry block that is no puddle; null when the column has none.
     */
    static BlockPos floor(ServerLevel level, int x, int top, int z, int depth) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, top, z);
        for (int i = 0; i < depth; i++, p.move(0, -1, 0)) {
            if (!level.getBlockState(p).isAir()) continue;
            BlockState below = level.getBlockState(p.below());
            if (!below.isAir() && below.getFluidState().isEmpty() && !below.is(ModBlocks.CONTAMINATION.get()))
                return p.immutable();
        }
        return null;
    }
}
