/*
 * Registers the mod's blocks with NeoForge's block DeferredRegister. Most go through the stone and
 * metal helpers, which attach shared strength and tool rules. Blocks that need extra settings,
 * such as noOcclusion or a light level, build their Properties inline. Every supplier creates its
 * own Properties object, and ModBlockEntities reads several of these holders to bind the entity
 * types.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.desk.ControlDeskBlock;
import com.example.goingnuclear.fuelcycle.DryCaskBlock;
import com.example.goingnuclear.fuelcycle.GasCentrifugeBlock;
import com.example.goingnuclear.fuelcycle.RepositoryVaultBlock;
import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlock;
import com.example.goingnuclear.fuelcycle.SpentFuelPoolBlock;
import com.example.goingnuclear.fuelcycle.WasteCanisterBlock;
import com.example.goingnuclear.hazard.ContaminationBlock;
import com.example.goingnuclear.hazard.CoriumBlock;
import com.example.goingnuclear.reactor.ControlRodDriveBlock;
import com.example.goingnuclear.reactor.FuelChannelBlock;
import com.example.goingnuclear.reactor.RbmkBlocks;
import com.example.goingnuclear.reactor.RbmkCapBlock;
import com.example.goingnuclear.reactor.RbmkChannelBlock;
import com.example.goingnuclear.reactor.ReactorCasingBlock;
import com.example.goingnuclear.reactor.ReactorControllerBlock;
import com.example.goingnuclear.reactor.ReactorPartBlock;
import com.example.goingnuclear.reactor.ReactorPortBlock;
import com.example.goingnuclear.steam.LeadPipeBlock;
import com.example.goingnuclear.steam.LeadTankBlock;
import com.example.goingnuclear.steam.SteamTurbineBlock;

import java.util.function.Function;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Every block of the mod. The liquid blocks of the fluids are added by {@link ModFluids}. */
public final class ModBlocks {
    /**
     * None of the holders below return a block until this register has fired, so their get() must
     * not be called during class loading.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(GoingNuclear.MODID);

    /**
     * Plain Block instances. Bentonite alone skips the helpers: it has 0.6 hardness and
     * resistance, and with no tool requirement it drops however it is broken.
     */
    public static final DeferredBlock<Block>
            URANIUM_ORE = stone("uranium_ore", Block::new),
            DEEPSLATE_URANIUM_ORE = stone("deepslate_uranium_ore", Block::new),
            LEAD_ORE = stone("lead_ore", Block::new),
            DEEPSLATE_LEAD_ORE = stone("deepslate_lead_ore", Block::new),
            LEAD_BLOCK = metal("lead_block", Block::new),
            BENTONITE = BLOCKS.register("bentonite", () -> new Block(BlockBehaviour.Properties.of().strength(0.6f, 0.6f))),
            COOLED_CORIUM = stone("cooled_corium", Block::new),
            REACTOR_DEBRIS = stone("reactor_debris", Block::new);

    /**
     * The same ReactorCasingBlock class with two property sets: the casing uses metal properties
     * (hardness 5, resistance 6), the moderator uses stone properties (3 and 3).
     */
    public static final DeferredBlock<ReactorCasingBlock>
            REACTOR_CASING = metal("reactor_casing", ReactorCasingBlock::new),
            GRAPHITE_MODERATOR = stone("graphite_moderator", ReactorCasingBlock::new);
    /**
     * Both are ReactorPartBlock, so the controller's scan counts them as parts. The glass sets
     * noOcclusion so the faces behind it still render, and it has no tool requirement.
     */
    public static final DeferredBlock<ReactorPartBlock>
            REACTOR_GLASS = BLOCKS.register("reactor_glass",
                    () -> new ReactorPartBlock(BlockBehaviour.Properties.of().strength(3f, 6f).noOcclusion())),
            RBMK_GRAPHITE = stone("rbmk_graphite", ReactorPartBlock::new);
    /**
     * ModBlockEntities binds this block, together with RBMK_CONSOLE, to the reactor controller
     * entity type.
     */
    public static final DeferredBlock<ReactorControllerBlock> REACTOR_CONTROLLER = metal("reactor_controller", ReactorControllerBlock::new);
    public static final DeferredBlock<RbmkBlocks.Console> RBMK_CONSOLE = metal("rbmk_console", RbmkBlocks.Console::new);
    public static final DeferredBlock<RbmkBlocks.Shield> RBMK_SHIELD = metal("rbmk_shield", RbmkBlocks.Shield::new);
    /**
     * Both nozzle holders are valid blocks for the reactor port entity type registered in
     * ModBlockEntities.
     */
    public static final DeferredBlock<ReactorPortBlock> REACTOR_NOZZLE = metal("reactor_nozzle", ReactorPortBlock::new);
    public static final DeferredBlock<RbmkBlocks.Nozzle> RBMK_NOZZLE = metal("rbmk_nozzle", RbmkBlocks.Nozzle::new);
    /** GLOW (0..3) lights the channel up to level 12. */
    public static final DeferredBlock<FuelChannelBlock> FUEL_CHANNEL = BLOCKS.register("fuel_channel",
            () -> new FuelChannelBlock(metalProps().noOcclusion().lightLevel(s -> s.getValue(FuelChannelBlock.GLOW) * 4)));
    /**
     * noOcclusion keeps the game from hiding neighbouring faces behind this block, which matters
     * for models that do not fill the whole cube.
     */
    public static final DeferredBlock<ControlRodDriveBlock> CONTROL_ROD = BLOCKS.register("control_rod",
            () -> new ControlRodDriveBlock(metalProps().noOcclusion()));
    /**
     * One channel class serves both RBMK channels; the Kind passed to its constructor is what
     * separates them.
     */
    public static final DeferredBlock<RbmkChannelBlock>
            RBMK_FUEL_CHANNEL = metal("rbmk_fuel_channel", p -> new RbmkChannelBlock(p, RbmkChannelBlock.Kind.FUEL)),
            RBMK_ROD_CHANNEL = metal("rbmk_rod_channel", p -> new RbmkChannelBlock(p, RbmkChannelBlock.Kind.ROD));
    public static final DeferredBlock<RbmkCapBlock> RBMK_CAP = metal("rbmk_cap", RbmkCapBlock::new);

    /**
     * Like most machine blocks here, it uses metal properties plus noOcclusion, so it is built
     * inline instead of through the metal helper.
     */
    public static final DeferredBlock<GasCentrifugeBlock> GAS_CENTRIFUGE = BLOCKS.register("gas_centrifuge",
            () -> new GasCentrifugeBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<ReprocessingPlantBlock> REPROCESSING_PLANT = BLOCKS.register("reprocessing_plant",
            () -> new ReprocessingPlantBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<SpentFuelPoolBlock> SPENT_FUEL_POOL = metal("spent_fuel_pool", SpentFuelPoolBlock::new);
    public static final DeferredBlock<DryCaskBlock> DRY_CASK = BLOCKS.register("dry_cask",
            () -> new DryCaskBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<RepositoryVaultBlock> REPOSITORY_VAULT = metal("repository_vault", RepositoryVaultBlock::new);
    public static final DeferredBlock<WasteCanisterBlock> VITRIFIED_WASTE = BLOCKS.register("vitrified_waste",
            () -> new WasteCanisterBlock(metalProps().noOcclusion()));

    /**
     * Strength is only 0.2, and with no requiresCorrectToolForDrops it drops with any tool or with
     * none.
     */
    public static final DeferredBlock<ContaminationBlock> CONTAMINATION = BLOCKS.register("contamination",
            () -> new ContaminationBlock(BlockBehaviour.Properties.of().strength(0.2f, 0.2f).noOcclusion()));
    /**
     * The light function ignores the state, so corium always glows at level 15.
     */
    public static final DeferredBlock<CoriumBlock> CORIUM = BLOCKS.register("corium",
            () -> new CoriumBlock(stoneProps().lightLevel(s -> 15)));

    /**
     * Two registry entries built from the same ControlDeskBlock class with identical properties;
     * only their registry names differ.
     */
    public static final DeferredBlock<ControlDeskBlock>
            CONTROL_DESK = BLOCKS.register("control_desk", () -> new ControlDeskBlock(metalProps().noOcclusion())),
            PHYSICS_DESK = BLOCKS.register("physics_desk", () -> new ControlDeskBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<LeadPipeBlock> LEAD_PIPE = BLOCKS.register("lead_pipe",
            () -> new LeadPipeBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<LeadTankBlock> LEAD_TANK = BLOCKS.register("lead_tank",
            () -> new LeadTankBlock(metalProps().noOcclusion()));
    public static final DeferredBlock<SteamTurbineBlock> STEAM_TURBINE = BLOCKS.register("steam_turbine",
            () -> new SteamTurbineBlock(metalProps().noOcclusion()));

    private ModBlocks() {}

    private static BlockBehaviour.Properties stoneProps() {
        // Hardness 3 and blast resistance 3; the block drops items only when mined with the
        // correct tool.
        return BlockBehaviour.Properties.of().strength(3f, 3f).requiresCorrectToolForDrops();
    }

    private static BlockBehaviour.Properties metalProps() {
        // Hardness 5 and blast resistance 6; the correct tool is also needed for drops.
        return BlockBehaviour.Properties.of().strength(5f, 6f).requiresCorrectToolForDrops();
    }

    private static <B extends Block> DeferredBlock<B> stone(String name, Function<BlockBehaviour.Properties, B> block) {
        // stoneProps() is called inside the supplier, so each block gets its own fresh Properties
        // object, built only when the registry runs.
        return BLOCKS.register(name, () -> block.apply(stoneProps()));
    }

    private static <B extends Block> DeferredBlock<B> metal(String name, Function<BlockBehaviour.Properties, B> block) {
        // Works like stone but with metal properties; the Function parameter lets a single helper
        // serve any Block subclass whose constructor takes Properties.
        return BLOCKS.register(name, () -> block.apply(metalProps()));
    }
}
