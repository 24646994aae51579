/*
 * Registers each fluid of the mod as four linked entries: a NeoForge FluidType, a source fluid, a
 * flowing fluid, and a liquid block that copies water's block properties. Each fluid is also tied
 * to a bucket item from ModItems. The helper returns only the source holder, which is what the
 * constants expose and what code such as the reactor port's fill compares against.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The mod's fluids. Each constant is the source fluid, the one tanks compare with. */
public final class ModFluids {
    /**
     * Holds one FluidType per fluid, registered under the same name as that fluid's source.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, GoingNuclear.MODID);
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, GoingNuclear.MODID);

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source>
            STEAM = fluid("steam", ModItems.STEAM_BUCKET),
            PRIMARY_COOLANT_COLD = fluid("primary_coolant_cold", ModItems.PRIMARY_COOLANT_COLD_BUCKET),
            PRIMARY_COOLANT_HOT = fluid("primary_coolant_hot", ModItems.PRIMARY_COOLANT_HOT_BUCKET),
            NITRIC_ACID = fluid("nitric_acid", ModItems.NITRIC_ACID_BUCKET),
            URANYL_NITRATE = fluid("uranyl_nitrate", ModItems.URANYL_NITRATE_BUCKET),
            ENRICHED_URANYL_NITRATE = fluid("enriched_uranyl_nitrate", ModItems.ENRICHED_URANYL_NITRATE_BUCKET),
            DEPLETED_URANYL_NITRATE = fluid("depleted_uranyl_nitrate", ModItems.DEPLETED_URANYL_NITRATE_BUCKET),
            PLUTONIUM_NITRATE = fluid("plutonium_nitrate", ModItems.PLUTONIUM_NITRATE_BUCKET),
            MOX_SOLUTION = fluid("mox_solution", ModItems.MOX_SOLUTION_BUCKET),
            SPENT_FUEL_SOLUTION = fluid("spent_fuel_solution", ModItems.SPENT_FUEL_SOLUTION_BUCKET),
            HIGH_LEVEL_WASTE = fluid("high_level_waste", ModItems.HIGH_LEVEL_WASTE_BUCKET);

    private ModFluids() {}

    /** Type (fluid_type.goingnuclear.<name>), source, flowing form and liquid block of one fluid, tied to its bucket. */
    private static DeferredHolder<Fluid, BaseFlowingFluid.Source> fluid(String name, DeferredItem<? extends Item> bucket) {
        DeferredHolder<FluidType, FluidType> type = FLUID_TYPES.register(name,
                () -> new FluidType(FluidType.Properties.create().descriptionId("fluid_type.goingnuclear." + name)));
        // A one-element array lets the suppliers below capture a slot that is filled in later; a
        // plain local would have to be effectively final and could not be assigned after the
        // lambdas capture it.
        BaseFlowingFluid.Properties[] props = new BaseFlowingFluid.Properties[1];
        // The supplier runs only when the registry fires, after props[0] was set below, so the
        // source and flowing fluids both receive the finished Properties.
        DeferredHolder<Fluid, BaseFlowingFluid.Source> source = FLUIDS.register(name, () -> new BaseFlowingFluid.Source(props[0]));
        DeferredHolder<Fluid, BaseFlowingFluid.Flowing> flowing =
                FLUIDS.register("flowing_" + name, () -> new BaseFlowingFluid.Flowing(props[0]));
        // The liquid block shares the fluid's name, goes into the block register, and places the
        // source fluid.
        DeferredBlock<LiquidBlock> block = ModBlocks.BLOCKS.register(name,
                () -> new LiquidBlock(source.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)));
        // These Properties link the type, source and flowing forms and name the block and bucket;
        // they take holders, not instances, so nothing is resolved at this point.
        props[0] = new BaseFlowingFluid.Properties(type, source, flowing).block(block).bucket(bucket);
        return source;
    }
}
