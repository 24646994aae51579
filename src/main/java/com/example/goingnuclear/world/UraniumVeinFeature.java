/*
 * Places at most one uranium vein for each call: it checks the enable switch and the chunk chance,
 * picks a size and a start in the configured height band, then random-walks through the rock,
 * turning each block that oreFor accepts into ore. It reports success only if at least one block
 * was changed.
 */
package com.example.goingnuclear.world;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** At most one uranium vein per chunk, as the worldgen section of the config sets it when placing. */
public class UraniumVeinFeature extends Feature<NoneFeatureConfiguration> {

    public UraniumVeinFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        RandomSource r = ctx.random();
        if (!Config.ORE_ENABLED.get() || r.nextDouble() >= Config.ORE_CHANCE_PER_CHUNK.get()) return false;
        // A max below min is raised to min, so the bound passed to nextInt stays positive.
        int minSize = Config.ORE_MIN_VEIN_SIZE.get(), maxSize = Math.max(minSize, Config.ORE_MAX_VEIN_SIZE.get());
        // The height limits work in either order.
        int minY = Math.min(Config.ORE_MIN_Y.get(), Config.ORE_MAX_Y.get()), maxY = Math.max(Config.ORE_MIN_Y.get(), Config.ORE_MAX_Y.get());
        // For example min 4 and max 8 give nextInt(5), so a size of 4 to 8.
        int size = minSize + r.nextInt(maxSize - minSize + 1);
        WorldGenLevel level = ctx.level();
        BlockPos o = ctx.origin();
        // The start lies in the 16 by 16 columns from the origin, at any height in the band.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(o.getX() + r.nextInt(16), minY + r.nextInt(maxY - minY + 1), o.getZ() + r.nextInt(16));
        // A random walk from the start, kept within the height band, turning rock into ore.
        int placed = 0;
        // At most eight steps per wanted block, so a start in air or foreign rock ends; a block
        // already turned to ore is no rock for oreFor, so revisits are not counted.
        for (int step = 0; step < size * 8 && placed < size; step++) {
            BlockState ore = oreFor(level.getBlockState(p));
            if (ore != null && level.setBlock(p, ore, Block.UPDATE_CLIENTS)) placed++;
            p.move(Direction.getRandom(r));
            // A step up or down past the band is clamped back, so at an edge that step stays in
            // place.
            p.setY(Math.max(minY, Math.min(maxY, p.getY())));
        }
        return placed > 0;
    }

    /** The ore that replaces this rock, or null when it is no ore-bearing rock. */
    static BlockState oreFor(BlockState rock) {
        // Deepslate and tuff give the deepslate ore, the four overworld stones give the plain ore,
        // and anything else gives null; the cavern feature uses this as well.
        if (rock.is(Blocks.DEEPSLATE) || rock.is(Blocks.TUFF)) return ModBlocks.DEEPSLATE_URANIUM_ORE.get().defaultBlockState();
        if (rock.is(Blocks.STONE) || rock.is(Blocks.GRANITE) || rock.is(Blocks.DIORITE) || rock.is(Blocks.ANDESITE))
            return ModBlocks.URANIUM_ORE.get().defaultBlockState();
        return null;
    }
}
