package com.example.goingnuclear.hazard;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.client.FlashOverlay;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.*;
import com.example.goingnuclear.registry.*;
import com.example.goingnuclear.world.Fallout;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.*;

import standin.Host;

class HazardTest {

    private ServerLevel level;

    @BeforeAll
    static void start() { Host.start(true); }

    @BeforeEach
    void setUp() {
        level = Host.newLevel();
        Config.RANDOM_INCIDENTS.set(false);
        for (BlockPos p : BlockPos.betweenClosed(-30, -1, -30, 30, -1, 30)) level.setBlock(p, Blocks.STONE.defaultBlockState(), 18);
    }

    @AfterEach
    void restore() {
        Config.RANDOM_INCIDENTS.set(true);
        Config.MELTDOWN_ENABLED.set(true);
        Config.PHYSICS_MODE.set(Config.PhysicsMode.SIMPLE);
        Config.USE_NEW_MODEL.set(true);
    }

    private int count(Block... blocks) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(-30, -1, -30, 30, 8, 30))
            for (Block b : blocks) if (level.getBlockState(p).is(b)) n++;
        return n;
    }

    private int puddles() { return count(ModBlocks.CONTAMINATION.get()); }

    /** The test reactor (box 0..3, 0..3, 0..2), scanned, in the open or in a closed room (then past its containment scan). */
    private ReactorControllerBlockEntity reactor(boolean room) {
        if (room) for (BlockPos p : BlockPos.betweenClosed(-2, 0, -2, 5, 6, 4))
            if (p.getX() == -2 || p.getX() == 5 || p.getY() == 6 || p.getZ() == -2 || p.getZ() == 4)
                level.setBlock(p, Blocks.STONE.defaultBlockState(), 18);
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        Host.tick(level, room ? 5 : 1);
        return (ReactorControllerBlockEntity) level.getBlockEntity(c);
    }

    private CompoundTag edit(ReactorControllerBlockEntity r, Consumer<CompoundTag> change) {
        CompoundTag t = r.saveWithoutMetadata(level.registryAccess());
        change.accept(t);
        r.loadWithComponents(t, level.registryAccess());
        return t;
    }

    @Test
    void droppedWasteSpillsOncePerSpot() {
        level.addFreshEntity(new ItemEntity(level, 0.5, 0, 0.5, new ItemStack(ModItems.VITRIFIED_WASTE.get())));
        Host.tick(level, 598);
        assertEquals(0, puddles());
        Host.tick(level, 601);
        assertTrue(level.getBlockState(BlockPos.ZERO).is(ModBlocks.CONTAMINATION.get()));
        assertEquals(1, puddles());
    }

    @Test
    void closedRoomSealsAndFailsPastSixBar() {
        ReactorControllerBlockEntity r = reactor(true);
        CompoundTag t0 = edit(r, t -> t.putFloat("Hydrogen", 100));
        // Sealed: the room's 180 cells less the reactor's 48. A hydrogen blast raises 2.5 bar, less 0.02 leakage.
        assertTrue(t0.getBoolean("Sealed") && t0.getInt("ContainmentVolume") == 132);
        edit(r, t -> t.putFloat("Temp", 1600));
        Host.tick(level, 5);
        assertEquals(2.48f, edit(r, t -> {}).getFloat("ContainmentPressure"), 1e-3);
        assertEquals(0, puddles());
        edit(r, t -> t.putFloat("ContainmentPressure", 7));
        Host.tick(level, 5);
        assertFalse(edit(r, t -> {}).getBoolean("Sealed"));
        assertTrue(puddles() > 0);
    }

    @Test
    void openMeltdownLeavesCoriumDebrisSpillFalloutAndFlash() {
        ReactorControllerBlockEntity r = reactor(false);
        ServerPlayer near = Host.newPlayer(level, 40.5, 0, 1.5), mid = Host.newPlayer(level, 110.5, 2, 1.5),
                far = Host.newPlayer(level, 300, 0, 0);
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 4);
        assertTrue(level.getBlockState(new BlockPos(2, 0, 1)).is(ModBlocks.CORIUM.get()));
        assertTrue(count(ModBlocks.REACTOR_DEBRIS.get()) > 0 && puddles() > 0);
        assertEquals(ReactorExplosion.FALLOUT_PEAK, Fallout.get(level).at(2, 1.5), 1e-9);
        // Only fallout reaches a player 38 blocks out.
        Host.tick(level, 40);
        assertTrue(near.getData(RadiationAttachments.DOSE_MSV.get()) > 0);

        // The flash: weaker further out, none far away; it fades (4/7 at 0.6 of its time) and ends.
        assertNull(PacketDistributor.SENT.get(far));
        FlashPayload flash = (FlashPayload) PacketDistributor.SENT.get(mid).get(0);
        assertTrue(flash.power() < ((FlashPayload) PacketDistributor.SENT.get(near).get(0)).power());
        FlashPayload.handleClient(flash, () -> mid);
        GuiGraphics g = new GuiGraphics(320, 240);
        for (int i = 0; i < 2; i++) {
            Host.tick(level, 60 - 20 * i);
            FlashOverlay.render(g, d -> 0f);
        }
        assertEquals(1, g.calls.size());
        assertEquals((int) (4 / 7f * flash.power() * 255), g.calls.get(0).color() >>> 24, 1);
    }

    @Test
    void containedMeltdownPoolsCoriumThatCoolsAndDisabledOneHoldsTheCore() {
        ReactorControllerBlockEntity r = reactor(true);
        Config.MELTDOWN_ENABLED.set(false);
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 5);
        assertTrue(r.isScrammed() && r.getTemperature() == 1400f && count(ModBlocks.CORIUM.get()) == 0);
        Config.MELTDOWN_ENABLED.set(true);
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 5);
        BlockPos pool = new BlockPos(1, 1, 1);
        assertTrue(level.getBlockState(pool).is(ModBlocks.CORIUM.get()));
        assertEquals(0, count(ModBlocks.REACTOR_DEBRIS.get()));
        // The corium ages a step every 200 ticks and cools after 8.
        Host.tick(level, CoriumBlock.STEP_TICKS);
        assertEquals(1, level.getBlockState(pool).getValue(CoriumBlock.AGE));
        Host.tick(level, 7 * CoriumBlock.STEP_TICKS);
        assertTrue(level.getBlockState(pool).is(ModBlocks.COOLED_CORIUM.get()));
    }

    @Test
    void promptCriticalMeltdownTearsACascadeThatScarsAndEnds() {
        Config.PHYSICS_MODE.set(Config.PhysicsMode.REALISTIC);
        Config.USE_NEW_MODEL.set(false);
        ReactorControllerBlockEntity r = reactor(false);
        level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.fuelPort(r.getBlockPos()), null)
                .fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000), FluidAction.EXECUTE);
        r.fillVessel();
        edit(r, t -> { t.putFloat("Flux", 5); t.putInt("Insertion", 0); t.putFloat("FuelDamage", 100); });
        Host.tick(level, 4);
        assertTrue(ResonanceCascade.get(level).active());
        Host.tick(level, ResonanceCascade.DURATION);
        assertFalse(ResonanceCascade.get(level).active());
        assertTrue(count(Blocks.END_STONE, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.AMETHYST_BLOCK) > 0);
    }
}
