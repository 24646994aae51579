/*
 * Client-only entry point: NeoForge loads it only on a physical client, next to the common
 * GoingNuclear class. The constructor first creates the partial models, then adds listeners. On
 * the mod bus it adds the Ponder plugin at client setup, three block entity renderers, a flash GUI
 * layer and the lead-pipe model wrap. On the game bus it adds tooltips, creative-tab banners and
 * reactor client effects.
 */
package com.example.goingnuclear;

import com.example.goingnuclear.client.FlashOverlay;
import com.example.goingnuclear.client.ItemTooltips;
import com.example.goingnuclear.client.LeadPipeAttachmentModel;
import com.example.goingnuclear.client.ModPartials;
import com.example.goingnuclear.client.ReactorControllerRenderer;
import com.example.goingnuclear.client.RodDriveRenderer;
import com.example.goingnuclear.client.SteamTurbineRenderer;
import com.example.goingnuclear.client.TabBanners;
import com.example.goingnuclear.ponder.GoingNuclearPonderPlugin;
import com.example.goingnuclear.reactor.ReactorEffects;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** The client start: partials, ponder, renderers, the flash layer, the lead-pipe model and the client listeners. */
@Mod(value = GoingNuclear.MODID, dist = Dist.CLIENT)
public class GoingNuclearClient {

    /**
     * Runs on the client in addition to the common GoingNuclear constructor, with the same mod
     * bus.
     */
    public GoingNuclearClient(IEventBus modBus, ModContainer container) {
        // The partial models have to exist before the models are loaded.
        ModPartials.init();
        // The Ponder plugin is added at client setup, once the registries it refers to are filled.
        modBus.addListener(FMLClientSetupEvent.class, e -> PonderIndex.addPlugin(new GoingNuclearPonderPlugin()));
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, GoingNuclearClient::registerRenderers);
        // The "flash" layer is drawn above every other GUI layer, so FlashOverlay covers the HUD
        // and chat.
        modBus.addListener(RegisterGuiLayersEvent.class,
                e -> e.registerAboveAll(ResourceLocation.fromNamespaceAndPath(GoingNuclear.MODID, "flash"), FlashOverlay::render));
        // Runs after models are baked, so the wrapped model receives the finished lead-pipe model.
        modBus.addListener(ModelEvent.ModifyBakingResult.class, GoingNuclearClient::wrapLeadPipe);
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, ItemTooltips::onTooltip);
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, TabBanners::onRender);
        // ReactorEffects runs after each client tick, including while a desk screen is open,
        // because that screen does not pause the game.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, ReactorEffects::onClientTick);
    }

    /**
     * Renderers are bound to block entity types that are already registered; get() would fail
     * before that.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.REACTOR_CONTROLLER.get(), ReactorControllerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CONTROL_ROD.get(), RodDriveRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STEAM_TURBINE.get(), SteamTurbineRenderer::new);
    }

    /** Every block-state model of the lead pipe gets its bracket, junction and rim quads added. */
    private static void wrapLeadPipe(ModelEvent.ModifyBakingResult event) {
        // The block's registry id, compared with the id part of each baked model's location.
        ResourceLocation pipe = ModBlocks.LEAD_PIPE.getId();
        // Only block-state variants of the lead pipe are wrapped. The "inventory" variant is the
        // item model and keeps its plain model, while a variant such as "axis=x" is wrapped.
        event.getModels().replaceAll((id, model) -> id.id().equals(pipe) && !"inventory".equals(id.variant())
                ? new LeadPipeAttachmentModel(model) : model);
    }
}
