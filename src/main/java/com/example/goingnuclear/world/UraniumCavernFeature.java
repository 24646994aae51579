package com.example.goingnuclear.world;

import com.example.goingnuclear.Config;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** A big cave deep down with uranium ore in its walls, at the config's chance per chunk. */
public class UraniumCavernFeature extends Feature<NoneFeatureConfiguration> {

    /** Caverns are centred between these heights, in the deepslate. */
    static final int MIN_Y = -52, MAX_Y = -36;
    /** Share of the wall rock that is ore. */
    static final double ORE_SHARE = 0.3;

    public UraniumCavernFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        RandomSource r = ctx.random();
        if (r.nextDouble() >= Config.CAVERN_CHANCE_PER_CHUNK.get()) return false;
        WorldGenLevel level = ctx.level();
        BlockPos c = new BlockPos(ctx.origin().getX() + 8, MIN_Y + r.nextInt(MAX_Y - MIN_Y + 1), ctx.origin().getZ() + 8);
        // An ellipsoid 14 to 22 blocks across and 8 to 12 high; the shell just outside it is the wall.
        double rx = 7 + r.nextInt(5), ry = 4 + r.nextInt(3), rz = 7 + r.nextInt(5);
        int ex = (int) rx + 2, ey = (int) ry + 2, ez = (int) rz + 2;
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-ex, -ey, -ez), c.offset(ex, ey, ez))) {
            double dx = (p.getX() - c.getX()) / rx, dy = (p.getY() - c.getY()) / ry, dz = (p.getZ() - c.getZ()) / rz;
            double e = dx * dx + dy * dy + dz * dz;
            BlockState ore = UraniumVeinFeature.oreFor(level.getBlockState(p));
            if (ore == null || e > 1.6) continue;
            if (e <= 1) level.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            else if (r.nextDouble() < ORE_SHARE) level.setBlock(p, ore, Block.UPDATE_CLIENTS);
        }
        return true;
    }
}
