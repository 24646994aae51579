// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class BlockTags {
    /**
     * These tags start empty, and blocks join only through TagKey.bind, not data packs.
     */
    public static final TagKey<Block> ANVIL = vanilla("anvil"), DIRT = vanilla("dirt"), BASE_STONE_OVERWORLD = vanilla("base_stone_overworld"), SAND = vanilla("sand"),
            DEEPSLATE_ORE_REPLACEABLES = vanilla("deepslate_ore_replaceables"), LOGS = vanilla("logs"), PLANKS = vanilla("planks"), WOOL = vanilla("wool");

    public static TagKey<Block> create(ResourceLocation id) { return TagKey.create(Registries.BLOCK, id); }
    private static TagKey<Block> vanilla(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }
}
