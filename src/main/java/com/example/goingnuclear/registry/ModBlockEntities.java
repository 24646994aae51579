/*
 * Registers the mod's block entity types with a NeoForge DeferredRegister. Every holder goes
 * through the type helper, which waits until the registry fires before resolving the list of valid
 * blocks. Two of the types are each valid for two blocks. Where an entity's constructor needs its
 * own type, the factory lambda reads that type's holder; this works because the lambda runs only
 * when an entity is created, long after registration.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.fuelcycle.DryCaskBlockEntity;
import com.example.goingnuclear.fuelcycle.GasCentrifugeBlockEntity;
import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlockEntity;
import com.example.goingnuclear.fuelcycle.SpentFuelPoolBlockEntity;
import com.example.goingnuclear.reactor.ControlRodDriveBlockEntity;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortBlockEntity;
import com.example.goingnuclear.steam.LeadPipeBlockEntity;
import com.example.goingnuclear.steam.LeadTankBlockEntity;
import com.example.goingnuclear.steam.SteamTurbineBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The block entity types. Create-style entities get their own type passed back into their constructor. */
public final class ModBlockEntities {
    /**
     * None of the holders below resolve until this register has been attached to the mod event bus
     * and has fired.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, GoingNuclear.MODID);

    /**
     * The reactor controller and the RBMK console blocks may both carry this entity;
     * ReactorControllerBlock returns this type from getBlockEntityType.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorControllerBlockEntity>> REACTOR_CONTROLLER =
            type("reactor_controller", ReactorControllerBlockEntity::new, ModBlocks.REACTOR_CONTROLLER, ModBlocks.RBMK_CONSOLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControlRodDriveBlockEntity>> CONTROL_ROD =
            type("control_rod", ControlRodDriveBlockEntity::new, ModBlocks.CONTROL_ROD);
    /**
     * Both nozzle blocks share this type, so each of them reaches controller tanks through
     * ReactorPortBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorPortBlockEntity>> REACTOR_PORT =
            type("reactor_port", ReactorPortBlockEntity::new, ModBlocks.REACTOR_NOZZLE, ModBlocks.RBMK_NOZZLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DryCaskBlockEntity>> DRY_CASK =
            type("dry_cask", DryCaskBlockEntity::new, ModBlocks.DRY_CASK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpentFuelPoolBlockEntity>> SPENT_FUEL_POOL =
            type("spent_fuel_pool", SpentFuelPoolBlockEntity::new, ModBlocks.SPENT_FUEL_POOL);
    /**
     * The lambda refers to its own field by qualified name, because a simple name would be an
     * illegal self-reference inside the field's initialiser; it reads the field only when an
     * entity is built, when the field is already set.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GasCentrifugeBlockEntity>> GAS_CENTRIFUGE =
            type("gas_centrifuge", (pos, state) -> new GasCentrifugeBlockEntity(ModBlockEntities.GAS_CENTRIFUGE.get(), pos, state),
                    ModBlocks.GAS_CENTRIFUGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReprocessingPlantBlockEntity>> REPROCESSING_PLANT =
            type("reprocessing_plant", (pos, state) -> new ReprocessingPlantBlockEntity(ModBlockEntities.REPROCESSING_PLANT.get(), pos, state),
                    ModBlocks.REPROCESSING_PLANT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LeadPipeBlockEntity>> LEAD_PIPE =
            type("lead_pipe", (pos, state) -> new LeadPipeBlockEntity(ModBlockEntities.LEAD_PIPE.get(), pos, state), ModBlocks.LEAD_PIPE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LeadTankBlockEntity>> LEAD_TANK =
            type("lead_tank", (pos, state) -> new LeadTankBlockEntity(ModBlockEntities.LEAD_TANK.get(), pos, state), ModBlocks.LEAD_TANK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SteamTurbineBlockEntity>> STEAM_TURBINE =
            type("steam_turbine", (pos, state) -> new SteamTurbineBlockEntity(ModBlockEntities.STEAM_TURBINE.get(), pos, state),
                    ModBlocks.STEAM_TURBINE);

    private ModBlockEntities() {}

    /**
     * The varargs list holds block holders rather than blocks, so the fields above can name blocks
     * before those blocks exist.
     */
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<?>... blocks) {
        return BLOCK_ENTITIES.register(name, () -> {
            // Blocks are resolved inside the supplier rather than when type is called, because the
            // block holders stay empty until block registration has run.
            Block[] valid = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) valid[i] = blocks[i].get();
            // The null argument is the data-fixer type; none is attached to these entities.
            return BlockEntityType.Builder.of(factory, valid).build(null);
        });
    }
}
