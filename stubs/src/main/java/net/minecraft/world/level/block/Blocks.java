// Stand-in for Minecraft's Blocks: each is registered under its field name.
package net.minecraft.world.level.block;

import java.lang.reflect.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.*;

public final class Blocks {
    /**
     * Only explosion resistance, occlusion and air are modelled. Most entries are plain Block
     * instances, so walls, slabs, lightning rods and cauldrons have none of their game states or
     * shapes.
     */
    public static final Block AIR = new Block(Properties.of().air()), CAVE_AIR = new Block(Properties.of().air()),
            STONE = solid(6), GRANITE = solid(6), DIORITE = solid(6), ANDESITE = solid(6), TUFF = solid(6), DEEPSLATE = solid(6), DIRT = solid(0.5f), GRASS_BLOCK = solid(0.6f),
            GRAVEL = solid(0.6f), MUD = solid(0.5f), COBBLESTONE = solid(6), MOSSY_COBBLESTONE = solid(6), MOSS_BLOCK = solid(0.1f), SMOOTH_STONE = solid(6),
            POLISHED_ANDESITE = solid(6), STONE_BRICKS = solid(6), MOSSY_STONE_BRICKS = solid(6), CRACKED_STONE_BRICKS = solid(6), POLISHED_DEEPSLATE = solid(6),
            DEEPSLATE_TILES = solid(6), CRACKED_DEEPSLATE_TILES = solid(6), END_STONE = solid(9), OBSIDIAN = solid(1200), CRYING_OBSIDIAN = solid(1200),
            AMETHYST_BLOCK = solid(1.5f), WHITE_CONCRETE = solid(1.8f), LIGHT_GRAY_CONCRETE = solid(1.8f), GRAY_CONCRETE = solid(1.8f), BLACK_CONCRETE = solid(1.8f),
            RED_CONCRETE = solid(1.8f), YELLOW_CONCRETE = solid(1.8f), IRON_BLOCK = solid(6), NETHERITE_BLOCK = solid(1200), CUT_COPPER = solid(6),
            WEATHERED_COPPER = solid(6), OXIDIZED_COPPER = solid(6), WEATHERED_CUT_COPPER = solid(6), OXIDIZED_CUT_COPPER = solid(6), OAK_LOG = solid(2),
            BOOKSHELF = solid(1.5f), GLASS_PANE = open(0.3f), STONE_BRICK_WALL = open(6), POLISHED_ANDESITE_SLAB = open(6),
            LIGHTNING_ROD = open(6), CAULDRON = open(2), MOSS_CARPET = open(0.1f), COBWEB = open(4), IRON_BARS = new IronBarsBlock(Properties.of().strength(6).noOcclusion()),
            OAK_LEAVES = new LeavesBlock(Properties.of().strength(0.2f).noOcclusion()), VINE = new VineBlock(Properties.of().strength(0.2f).noOcclusion()),
            AMETHYST_CLUSTER = new AmethystClusterBlock(7, 3, Properties.of().strength(1.5f).noOcclusion()),
            REDSTONE_BLOCK = new PoweredBlock(Properties.of().strength(6)), CHEST = new ChestBlock(Properties.of().strength(2.5f).noOcclusion()),
            WATER = new LiquidBlock(Fluids.WATER, Properties.of().strength(100).noOcclusion());

    private static Block solid(float strength) { return new Block(Properties.of().strength(strength)); }
    private static Block open(float strength) { return new Block(Properties.of().strength(strength).noOcclusion()); }

    static {
        for (Field f : Blocks.class.getFields()) {
            try { Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT)), (Block) f.get(null)); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
        // Each tag gets only the blocks named here, fewer than the game's tags hold.
        BlockTags.DIRT.bind(DIRT, GRASS_BLOCK, MUD, MOSS_BLOCK);
        BlockTags.BASE_STONE_OVERWORLD.bind(STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE);
        BlockTags.DEEPSLATE_ORE_REPLACEABLES.bind(DEEPSLATE, TUFF);
        BlockTags.LOGS.bind(OAK_LOG);
    }
}
