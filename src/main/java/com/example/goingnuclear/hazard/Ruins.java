package com.example.goingnuclear.hazard;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Deterministic randomness and weathering for ruins generated chunk by chunk. */
public final class Ruins {

    private Ruins() {}

    /** Uniform in [0, 1), always the same for the same arguments. */
    public static double hash(long seed, int x, int y, int z) {
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (y * 0xC2B2AE3D27D4EB4FL) ^ (z * 0x165667B19E3779F9L);
        // splitmix64 finaliser
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Smooth value noise in [0, 1] over a lattice of {@code cell} blocks. */
    public static double noise(long seed, int x, int z, int cell) {
        int cx = Math.floorDiv(x, cell), cz = Math.floorDiv(z, cell);
        double fx = smooth((x - cx * (double) cell) / cell), fz = smooth((z - cz * (double) cell) / cell);
        // The cell size is the y of the lattice hash, so different cell sizes draw different lattices.
        double a = hash(seed, cx, cell, cz), b = hash(seed, cx + 1, cell, cz);
        double c = hash(seed, cx, cell, cz + 1), d = hash(seed, cx + 1, cell, cz + 1);
        double top = a + (b - a) * fx, bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    /**
     * A weathered form of the block for some rolls: air under 0.05 when {@code holes}, cracked
     * under 0.16, mossy under 0.28; the block itself otherwise or when it has no such form.
     */
    public static BlockState weather(BlockState state, double roll, boolean holes) {
        if (holes && roll < 0.05) return Blocks.AIR.defaultBlockState();
        if (roll >= 0.28) return state;
        boolean cracked = roll < 0.16;
        Block b = null;
        if (state.is(Blocks.STONE_BRICKS)) b = cracked ? Blocks.CRACKED_STONE_BRICKS : Blocks.MOSSY_STONE_BRICKS;
        else if (state.is(Blocks.COBBLESTONE)) b = Blocks.MOSSY_COBBLESTONE;
        else if (state.is(Blocks.DEEPSLATE_TILES)) b = Blocks.CRACKED_DEEPSLATE_TILES;
        else if (state.is(Blocks.LIGHT_GRAY_CONCRETE) || state.is(Blocks.GRAY_CONCRETE) || state.is(Blocks.WHITE_CONCRETE))
            b = cracked ? Blocks.COBBLESTONE : Blocks.MOSSY_COBBLESTONE; // crumbled concrete
        return b == null ? state : b.defaultBlockState();
    }
}
