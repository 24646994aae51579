// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.neoforged.neoforge.fluids.*;

/**
 * The water tag is bound at class load to this one fluid; Minecraft's tag, loaded from data, also
 * holds flowing water.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Vanilla("block.minecraft.air");
    public static final FlowingFluid WATER = new Vanilla("block.minecraft.water");

    static {
        Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace("empty"), EMPTY);
        Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace("water"), WATER);
        FluidTags.WATER.bind(WATER);
    }

    private static final class Vanilla extends FlowingFluid {
        private final FluidType type;

        Vanilla(String name) { type = new FluidType(FluidType.Properties.create().descriptionId(name)); }
    }
}
