// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class BlockTags {
    public static final TagKey<Block> ANVIL = v("anvil"), DIRT = v("dirt"), BASE_STONE_OVERWORLD = v("base_stone_overworld"), SAND = v("sand"),
            DEEPSLATE_ORE_REPLACEABLES = v("deepslate_ore_replaceables"), LOGS = v("logs"), PLANKS = v("planks"), WOOL = v("wool");

    public static TagKey<Block> create(ResourceLocation id) { return TagKey.create(Registries.BLOCK, id); }
    private static TagKey<Block> v(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }
}
