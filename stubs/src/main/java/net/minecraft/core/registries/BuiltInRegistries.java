// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.material.*;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, () -> Blocks.AIR);
    public static final Registry<Item> ITEM = make(Registries.ITEM, () -> Items.AIR);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID, () -> Fluids.EMPTY);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = make(Registries.STRUCTURE_PIECE, null);

    static {
        // Minecraft fills these registries with its built-in entries at bootstrap, and this stub
        // adds none here.
        for (ResourceKey key : List.<ResourceKey<?>>of(Registries.BLOCK_ENTITY_TYPE, Registries.SOUND_EVENT, Registries.CREATIVE_MODE_TAB, Registries.DATA_COMPONENT_TYPE,
                Registries.STRUCTURE_TYPE, Registries.FEATURE)) Registry.register(REGISTRY, key.location(), new Registry<>(key, null));
        Blocks.AIR.asItem();
    }

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, Supplier<T> def) { return Registry.register(REGISTRY, key.location(), new Registry<>(key, def)); }
}
