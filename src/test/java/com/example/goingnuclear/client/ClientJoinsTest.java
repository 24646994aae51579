/*
 * Checks the client-side wiring against the test host: renderer and GUI layer registration, this
 * mod's thirteen ponder storyboards and their translated titles, extra tooltip lines, and what the
 * control rod drive and reactor controller renderers draw. The host is started once for the class,
 * and each render check builds a renderer through the provider registered for its block entity
 * type, then reads back what CachedBuffers recorded for a single partial model. Level state is
 * moved on with Host.tick between a drive or scram call and the draw, so every assertion sees the
 * block entity after its animation has had ticks to move.
 */
package com.example.goingnuclear.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.reactor.ControlRodDriveBlockEntity;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.TestReactors;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class ClientJoinsTest {
    @BeforeAll
    static void start() { Host.start(true); }

    @Test
    void clientStartRegistersRenderersAndFlashLayer() {
        // containsAll only asks that these three block entity types have a renderer; other
        // registered types do not affect the result.
        assertTrue(EntityRenderersEvent.BLOCK_ENTITY_RENDERERS.keySet().containsAll(List.of(ModBlockEntities.REACTOR_CONTROLLER.get(),
                ModBlockEntities.CONTROL_ROD.get(), ModBlockEntities.STEAM_TURBINE.get())));
        assertTrue(RegisterGuiLayersEvent.LAYERS.containsKey(ResourceLocation.fromNamespaceAndPath("goingnuclear", "flash")));
    }

    @Test
    void ponderPluginRunsThirteenTranslatedStoryboards() {
        // Scenes are filtered to schematics in this mod's namespace, so scenes other plugins put
        // into the shared PonderIndex do not change the count of 13.
        List<SceneBuilder> ours = PonderIndex.SCENES.stream().filter(s -> s.schematic.startsWith("goingnuclear:")).toList();
        assertEquals(13, ours.size());
        for (SceneBuilder s : ours) {
            // Every storyboard needs at least one component, a positive length in ticks and at
            // least one text.
            assertTrue(!s.components.isEmpty() && s.ticks > 0 && !s.texts.isEmpty());
            // The title has to match the language entry goingnuclear.ponder.<id>.header; with no
            // entry, getOrDefault hands back the bare key, which a real title would not equal.
            assertEquals(s.title, Language.getInstance().getOrDefault("goingnuclear.ponder." + s.id + ".header"));
        }
    }

    @Test
    void tooltipLineOnlyOnThisModsItems() {
        // A mod item with a description gets exactly one line appended after its name.
        assertEquals(List.of("Reactor Creator", "Use on a controller: fill and start the reactor"),
                tooltip(new ItemStack(ModItems.REACTOR_CREATOR.get())));
        // Not every mod item gets a line: the lead ingot shows only its name.
        assertEquals(List.of("Lead Ingot"), tooltip(new ItemStack(ModItems.LEAD_INGOT.get())));
        // Only the size is checked for the vanilla bucket, so the test does not depend on the
        // wording of its name.
        assertEquals(1, tooltip(new ItemStack(Items.BUCKET)).size());
    }

    /**
     * Builds a tooltip the way the game starts one, with the hover name as its only line, then
     * posts ItemTooltipEvent so listeners can append to the same mutable list; the player, flag
     * and context arguments are left null.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines, null, null));
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void rodDriveDrawsHeadByInsertionAndLampByState() {
        // Three fuel channels stacked under the drive at y 0..2 give the rod a depth of 3.
        var level = Host.newLevel();
        for (int y = 0; y < 3; y++) level.setBlock(new BlockPos(0, y, 0), ModBlocks.FUEL_CHANNEL.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 3, 0), ModBlocks.CONTROL_ROD.get().defaultBlockState(), 3);
        // Placing the control rod block creates its ControlRodDriveBlockEntity, which is fetched
        // from the level rather than built by hand.
        var be = (ControlRodDriveBlockEntity) level.getBlockEntity(new BlockPos(0, 3, 0));
        BlockEntityRenderer<ControlRodDriveBlockEntity> r = renderer(ModBlockEntities.CONTROL_ROD.get());
        // depth 3: the head runs from 4.75 (out) to 1.875 (in)
        be.drive(0, false, false);
        // 120 ticks give the head time to settle at full withdrawal before the first draw.
        Host.tick(level, 120);
        assertEquals(4.75f, draw(r, be, ModPartials.ROD_HEAD).y(), 1e-4);
        assertEquals(0xFF6FD2FF, draw(r, be, ModPartials.ROD_LAMP).color());
        be.drive(50, false, false);
        Host.tick(level, 60);
        // The head moves linearly between the two ends: at 50 % insertion, 4.75 - (4.75 - 1.875) *
        // 0.5 = 3.3125.
        assertEquals(3.3125f, draw(r, be, ModPartials.ROD_HEAD).y(), 1e-4);
        be.drive(100, false, false);
        Host.tick(level, 10);
        // The lamp is checked only ten ticks after the drive to 100, before the 60 further ticks
        // the head is given to reach 1.875.
        assertEquals(0xFFFFB238, draw(r, be, ModPartials.ROD_LAMP).color());
        Host.tick(level, 60);
        assertEquals(1.875f, draw(r, be, ModPartials.ROD_HEAD).y(), 1e-4);
        be.drive(100, true, false);
        // With the second flag set the lamp alternates between two colors; the draw right away and
        // the draw six ticks later are compared as a set, so either phase may come first.
        int first = draw(r, be, ModPartials.ROD_LAMP).color();
        Host.tick(level, 6);
        assertEquals(Set.of(0xFFFF3A2E, 0xFF6A1410), Set.of(first, draw(r, be, ModPartials.ROD_LAMP).color()));
    }

    @Test
    void controllerLensDimUnassembledAndBlinksRedUnderAlarm() {
        var level = Host.newLevel();
        // waterCooled builds the test reactor and returns the controller's position.
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        var be = (ReactorControllerBlockEntity) level.getBlockEntity(c);
        BlockEntityRenderer<ReactorControllerBlockEntity> r = renderer(ModBlockEntities.REACTOR_CONTROLLER.get());
        // Before any tick the lens draws one color and after a single tick it draws another, so
        // the renderer reads state that the controller's first tick changes.
        assertEquals(0xFF3A2422, draw(r, be, ModPartials.ALARM_LENS).color());
        Host.tick(level, 1);
        assertEquals(0xFF5A1E18, draw(r, be, ModPartials.ALARM_LENS).color());
        be.remoteScram();
        CachedBuffers.Drawn a = draw(r, be, ModPartials.ALARM_LENS);
        Host.tick(level, 5);
        CachedBuffers.Drawn b = draw(r, be, ModPartials.ALARM_LENS);
        // Which phase of the blink the first draw lands in is not fixed, so the lit draw is
        // whichever one used full-bright light and the other is taken as dark.
        CachedBuffers.Drawn lit = a.light() == LightTexture.FULL_BRIGHT ? a : b, dark = lit == a ? b : a;
        // The lit draw must also carry LightTexture.FULL_BRIGHT, not only the brighter color.
        assertEquals(List.of(0xFFFF3B24, 0xFF7A1A12, LightTexture.FULL_BRIGHT), List.of(lit.color(), dark.color(), lit.light()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> BlockEntityRenderer<T> renderer(BlockEntityType<T> type) {
        // The registered map is not typed by T, so the renderer made from a fresh provider context
        // is cast to the caller's type.
        return (BlockEntityRenderer<T>) EntityRenderersEvent.BLOCK_ENTITY_RENDERERS.get(type).create(new BlockEntityRendererProvider.Context());
    }

    private static <T extends BlockEntity> CachedBuffers.Drawn draw(BlockEntityRenderer<T> r, T be, PartialModel part) {
        // DRAWN is shared static state; clearing it first means findFirst sees only this render's
        // draws, and orElseThrow fails the test when the part was not drawn at all.
        CachedBuffers.DRAWN.clear();
        // Partial tick 1, a fresh pose stack, a buffer source that returns null for every render
        // type, and light and overlay both 0.
        r.render(be, 1f, new PoseStack(), type -> null, 0, 0);
        return CachedBuffers.DRAWN.stream().filter(d -> d.partial() == part).findFirst().orElseThrow();
    }
}
