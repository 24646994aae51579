/*
 * Sets up the mod on both client and server. The constructor joins every deferred register to the
 * mod bus, with the fluid registers before the block register. It then registers the common config
 * and adds listeners: capability and payload registration on the mod bus, and radiation,
 * loose-waste, instrument and resonance-cascade tick handlers on the game bus. The creative tab
 * fills its contents through TabSections. The payload registration links the desk screen's button
 * packets to the server and the desk snapshots and flash packets to the client.
 */
package com.example.goingnuclear;

import com.example.goingnuclear.desk.DeskActionPayload;
import com.example.goingnuclear.desk.DeskSnapshotPayload;
import com.example.goingnuclear.fuelcycle.LooseWaste;
import com.example.goingnuclear.hazard.FlashPayload;
import com.example.goingnuclear.hazard.ResonanceCascade;
import com.example.goingnuclear.item.InstrumentItem;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.radiation.RadiationHandler;
import com.example.goingnuclear.radiation.RadioactiveData;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModItems;
import com.example.goingnuclear.registry.ModSounds;
import com.example.goingnuclear.registry.ModStructures;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's start: registers its content, its config and its common listeners. */
@Mod(GoingNuclear.MODID)
public class GoingNuclear {
    public static final String MODID = "goingnuclear";

    /**
     * Must be joined to the mod bus in the constructor, like the other registers, or the tab is
     * never created.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    /**
     * The icon is a supplier because the reactor controller item does not exist yet when this
     * field is initialised; it is resolved only when the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.goingnuclear"))
                    .icon(() -> new ItemStack(ModItems.REACTOR_CONTROLLER.get()))
                    .displayItems((parameters, out) -> TabSections.fill(out))
                    .build());

    /**
     * NeoForge builds this once, passing the mod's own event bus and container.
     */
    public GoingNuclear(IEventBus modBus, ModContainer container) {
        // ModFluids first: it adds the liquid blocks to ModBlocks before that register is joined.
        ModFluids.FLUID_TYPES.register(modBus);
        ModFluids.FLUIDS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModStructures.STRUCTURE_TYPES.register(modBus);
        ModStructures.PIECES.register(modBus);
        ModStructures.FEATURES.register(modBus);
        // Radiation attachments and radioactive item data components are registered alongside the
        // content registers, before any world loads.
        RadiationAttachments.ATTACHMENT_TYPES.register(modBus);
        RadioactiveData.COMPONENTS.register(modBus);
        TABS.register(modBus);
        // Config.SPEC is a COMMON config, so the server and the client each load their own copy.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Mod-bus events fire during loading; the game-bus listeners below fire while a world
        // runs.
        modBus.addListener(RegisterCapabilitiesEvent.class, GoingNuclear::registerCapabilities);
        modBus.addListener(RegisterPayloadHandlersEvent.class, GoingNuclear::registerPayloads);
        // Registering a class, not an instance, subscribes its static annotated event methods.
        NeoForge.EVENT_BUS.register(RadiationHandler.class);
        // The Post tick variants run after the entity, player or level has finished its own tick.
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, LooseWaste::onEntityTick);
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, InstrumentItem::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, ResonanceCascade::onLevelTick);
    }

    /**
     * Exposes a fluid handler on six block entities. The first three ignore the queried side and
     * return one handler for all faces, while the last three pass the side on so each face can
     * give a different handler.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        var cap = Capabilities.FluidHandler.BLOCK;
        event.registerBlockEntity(cap, ModBlockEntities.SPENT_FUEL_POOL.get(), (be, side) -> be.getHandler());
        event.registerBlockEntity(cap, ModBlockEntities.GAS_CENTRIFUGE.get(), (be, side) -> be.handler());
        event.registerBlockEntity(cap, ModBlockEntities.REPROCESSING_PLANT.get(), (be, side) -> be.handler());
        event.registerBlockEntity(cap, ModBlockEntities.REACTOR_PORT.get(), (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(cap, ModBlockEntities.LEAD_TANK.get(), (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(cap, ModBlockEntities.STEAM_TURBINE.get(), (be, side) -> be.getFluidHandler(side));
    }

    /**
     * Client and server compare the version string "1" when they connect, so any change to a
     * payload's format needs a new string.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // Receives the desk buttons and the twice-a-second refresh requests sent by
        // ControlDeskScreen.
        registrar.playToServer(DeskActionPayload.TYPE, DeskActionPayload.CODEC, DeskActionPayload::handle);
        // The client-bound handlers load their client classes only when a payload arrives on a client.
        registrar.playToClient(DeskSnapshotPayload.TYPE, DeskSnapshotPayload.CODEC, DeskSnapshotPayload::handle);
        // Flash packets go only to clients, where FlashPayload.handleClient runs.
        registrar.playToClient(FlashPayload.TYPE, FlashPayload.CODEC, FlashPayload::handleClient);
    }
}
