/*
 * Exercises the reactor's failure paths on a stone floor at y -1: dropped waste, containment
 * pressure, open and contained meltdowns, the cascade, scrams, the relief valve, vessel rupture
 * and radiation on nearby players. Many tests force a state by saving the controller to a tag,
 * editing keys such as Temp, FuelDamage or ContainmentPressure, loading it back and ticking a few
 * times for the controller to act on it. Config values a test changes are reset in restore, as
 * they are shared by all tests; setUp turns random incidents off, so only the last test, which
 * switches them on, sees any. Results are counted as blocks in the box x -30..30, y -1..8, z
 * -30..30.
 */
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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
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
        // Flags 18 (2 | 16) send the floor to clients without updating neighbour shapes.
        for (BlockPos p : BlockPos.betweenClosed(-30, -1, -30, 30, -1, 30)) level.setBlock(p, Blocks.STONE.defaultBlockState(), 18);
    }

    @AfterEach
    void restore() {
        Config.RANDOM_INCIDENTS.set(true);
        Config.MELTDOWN_ENABLED.set(true);
        Config.PHYSICS_MODE.set(Config.PhysicsMode.SIMPLE);
        Config.USE_NEW_MODEL.set(true);
        Config.AUTO_SCRAM.set(true);
        Config.SCRAM_TEMPERATURE.set(1000.0);
        Config.STUCK_VALVE_CHANCE.set(0.0);
    }

    private int count(Block... blocks) { return count(-30, 30, blocks); }

    /**
     * Adds one for each block in the list that the state at a position matches, so a block listed
     * twice would count twice.
     */
    private int count(int x0, int x1, Block... blocks) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(x0, -1, -30, x1, 8, 30))
            for (Block b : blocks) if (level.getBlockState(p).is(b)) n++;
        return n;
    }

    private int puddles() { return count(ModBlocks.CONTAMINATION.get()); }

    /** The test reactor (box 0..3, 0..3, 0..2), scanned, in the open or in a closed room (then past its containment scan). */
    private ReactorControllerBlockEntity reactor(boolean room) {
        // Only the shell of the box gets stone: walls at x -2 and 5, z -2 and 4, a roof at y 6,
        // with the floor from setUp; the inside, x -1..4, y 0..5, z -1..3, holds 6 * 6 * 5 = 180
        // cells.
        if (room) for (BlockPos p : BlockPos.betweenClosed(-2, 0, -2, 5, 6, 4))
            if (p.getX() == -2 || p.getX() == 5 || p.getY() == 6 || p.getZ() == -2 || p.getZ() == 4)
                level.setBlock(p, Blocks.STONE.defaultBlockState(), 18);
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        // A closed room gets five ticks, so the containment scan has run before the test
        // continues.
        Host.tick(level, room ? 5 : 1);
        return (ReactorControllerBlockEntity) level.getBlockEntity(c);
    }

    private IFluidHandler port(BlockPos p) { return level.getCapability(Capabilities.FluidHandler.BLOCK, p, null); }

    /** Fuel in through the fuel port, water through the cold leg, then started at power. */
    private ReactorControllerBlockEntity running(ReactorControllerBlockEntity r, int water, double power) {
        // Every call adds 1000 mB of fuel; water can be 0, leaving the cold leg dry.
        port(TestReactors.fuelPort(r.getBlockPos())).fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000), FluidAction.EXECUTE);
        port(TestReactors.coldLeg(r.getBlockPos())).fill(new FluidStack(Fluids.WATER, water), FluidAction.EXECUTE);
        r.startHot(power);
        return r;
    }

    private static String last(ServerPlayer p) { return p.messages.get(p.messages.size() - 1).getString(); }

    /**
     * Returns the tag after the change, so edit(r, t -> {}) reads the controller's current saved
     * state.
     */
    private CompoundTag edit(ReactorControllerBlockEntity r, Consumer<CompoundTag> change) {
        CompoundTag t = r.saveWithoutMetadata(level.registryAccess());
        change.accept(t);
        r.loadWithComponents(t, level.registryAccess());
        return t;
    }

    @Test
    void droppedWasteSpillsOncePerSpot() {
        // The waste lands at the origin and the fuel bucket ten blocks east, both on the stone
        // floor.
        level.addFreshEntity(new ItemEntity(level, 0.5, 0, 0.5, new ItemStack(ModItems.VITRIFIED_WASTE.get())));
        // fuel is no waste: it never leaks
        level.addFreshEntity(new ItemEntity(level, 10.5, 0, 0.5, new ItemStack(ModItems.ENRICHED_URANYL_NITRATE_BUCKET.get())));
        Host.tick(level, 598);
        // No puddle exists after 598 ticks.
        assertEquals(0, puddles());
        Host.tick(level, 601);
        assertTrue(level.getBlockState(BlockPos.ZERO).is(ModBlocks.CONTAMINATION.get()));
        // By 1199 ticks in all, exactly one puddle lies at the origin, from the waste alone.
        assertEquals(1, puddles());
    }

    @Test
    void closedRoomSealsAndFailsPastSixBar() {
        ReactorControllerBlockEntity r = reactor(true);
        CompoundTag t0 = edit(r, t -> t.putFloat("Hydrogen", 100));
        // Sealed: the room's 180 cells less the reactor's 48. A hydrogen blast raises 2.5 bar, less 0.02 leakage.
        assertTrue(t0.getBoolean("Sealed") && t0.getInt("ContainmentVolume") == 132);
        // With Hydrogen already at 100, a Temp of 1600 sets off the blast; 2.5 - 0.02 = 2.48 bar.
        edit(r, t -> t.putFloat("Temp", 1600));
        Host.tick(level, 5);
        assertEquals(2.48f, edit(r, t -> {}).getFloat("ContainmentPressure"), 1e-3);
        assertEquals(0, puddles());
        // Seven bar is past the six the room holds, so it loses its seal and contamination
        // spreads.
        edit(r, t -> t.putFloat("ContainmentPressure", 7));
        Host.tick(level, 5);
        assertFalse(edit(r, t -> {}).getBoolean("Sealed"));
        assertTrue(puddles() > 0);
    }

    @Test
    void openMeltdownLeavesCoriumDebrisSpillFalloutAndFlash() {
        ReactorControllerBlockEntity r = reactor(false);
        // Players 40, 110 and 300 blocks east of the reactor.
        ServerPlayer near = Host.newPlayer(level, 40.5, 0, 1.5), mid = Host.newPlayer(level, 110.5, 2, 1.5),
                far = Host.newPlayer(level, 300, 0, 0);
        // Full fuel damage in the open room melts the core down within four ticks.
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 4);
        // Corium lies at 2, 0, 1, inside the reactor box.
        assertTrue(level.getBlockState(new BlockPos(2, 0, 1)).is(ModBlocks.CORIUM.get()));
        assertTrue(count(ModBlocks.REACTOR_DEBRIS.get()) > 0 && puddles() > 0);
        // The fallout map reads its peak at 2, 1.5.
        assertEquals(ReactorExplosion.FALLOUT_PEAK, Fallout.get(level).at(2, 1.5), 1e-9);
        // Only fallout reaches a player 38 blocks out.
        Host.tick(level, 40);
        assertTrue(near.getData(RadiationAttachments.DOSE_MSV.get()) > 0);

        // The flash: weaker further out, none far away; it fades (4/7 at 0.6 of its time) and ends.
        assertNull(PacketDistributor.SENT.get(far));
        FlashPayload flash = (FlashPayload) PacketDistributor.SENT.get(mid).get(0);
        // The flash's power falls with distance: mid gets less than near.
        assertTrue(flash.power() < ((FlashPayload) PacketDistributor.SENT.get(near).get(0)).power());
        // The client side handles mid's flash as if mid were the local player.
        FlashPayload.handleClient(flash, () -> mid);
        GuiGraphics g = new GuiGraphics(320, 240);
        // Two renders, after 60 ticks and after 100 in all; only one draw call is recorded, so the
        // flash is over by the second render.
        for (int i = 0; i < 2; i++) {
            Host.tick(level, 60 - 20 * i);
            FlashOverlay.render(g, d -> 0f);
        }
        assertEquals(1, g.calls.size());
        // The top byte of the drawn ARGB color is the alpha, within 1 of 4/7 of the power scaled
        // to 255.
        assertEquals((int) (4 / 7f * flash.power() * 255), g.calls.get(0).color() >>> 24, 1);
    }

    @Test
    void containedMeltdownPoolsCoriumThatCoolsAndDisabledOneHoldsTheCore() {
        ReactorControllerBlockEntity r = reactor(true);
        // With meltdown off, full fuel damage scrams the reactor and holds it at 1400 C without
        // corium.
        Config.MELTDOWN_ENABLED.set(false);
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 5);
        assertTrue(r.isScrammed() && r.getTemperature() == 1400f && count(ModBlocks.CORIUM.get()) == 0);
        Config.MELTDOWN_ENABLED.set(true);
        edit(r, t -> t.putFloat("FuelDamage", 100));
        Host.tick(level, 5);
        // Re-enabled, corium pools at 1, 1, 1 inside the vessel box, and the closed room leaves no
        // debris.
        BlockPos pool = new BlockPos(1, 1, 1);
        assertTrue(level.getBlockState(pool).is(ModBlocks.CORIUM.get()));
        assertEquals(0, count(ModBlocks.REACTOR_DEBRIS.get()));
        // The corium ages a step every 200 ticks and cools after 8.
        Host.tick(level, CoriumBlock.STEP_TICKS);
        assertEquals(1, level.getBlockState(pool).getValue(CoriumBlock.AGE));
        // One step plus seven more makes the eight steps after which the pool turns to cooled
        // corium.
        Host.tick(level, 7 * CoriumBlock.STEP_TICKS);
        assertTrue(level.getBlockState(pool).is(ModBlocks.COOLED_CORIUM.get()));
    }

    @Test
    void promptCriticalMeltdownTearsACascadeThatScarsAndEnds() {
        // The cascade test needs REALISTIC physics with USE_NEW_MODEL off.
        Config.PHYSICS_MODE.set(Config.PhysicsMode.REALISTIC);
        Config.USE_NEW_MODEL.set(false);
        ReactorControllerBlockEntity r = reactor(false);
        level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.fuelPort(r.getBlockPos()), null)
                .fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000), FluidAction.EXECUTE);
        r.fillVessel();
        // Flux 5 with rods fully out and full fuel damage drives the core prompt critical.
        edit(r, t -> { t.putFloat("Flux", 5); t.putInt("Insertion", 0); t.putFloat("FuelDamage", 100); });
        Host.tick(level, 4);
        assertTrue(ResonanceCascade.get(level).active());
        // The cascade stays active for ResonanceCascade.DURATION ticks and then ends.
        Host.tick(level, ResonanceCascade.DURATION);
        assertFalse(ResonanceCascade.get(level).active());
        // The scar it leaves includes end stone, obsidian, crying obsidian or amethyst within the
        // counted box.
        assertTrue(count(Blocks.END_STONE, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.AMETHYST_BLOCK) > 0);
    }

    @Test
    void autoAndRedstoneScramsLatchUntilReset() {
        // Scram at 300 C, with the automatic scram off to begin with.
        Config.SCRAM_TEMPERATURE.set(300.0);
        Config.AUTO_SCRAM.set(false);
        ServerPlayer p = Host.newPlayer(level, 1.5, 0, -1.5);
        ReactorControllerBlockEntity r = running(reactor(false), 0, 1);
        // 290 C at the start, and nothing cools it
        Host.tick(level, 100);
        // The reactor passes 300 C with no scram while AUTO_SCRAM is off.
        assertTrue(r.getTemperature() > 300 && !r.isScrammed());
        Config.AUTO_SCRAM.set(true);
        Host.tick(level, 5);
        // Once switched on, the automatic scram latches and drives the rods fully in within five
        // ticks.
        assertTrue(r.isScrammed() && r.getInsertion() == 100);
        assertEquals("Automatic SCRAM!", last(p));
        Config.AUTO_SCRAM.set(false);
        r.powerOn(); // the desk's RESET
        // Rods fully out again before the redstone test.
        r.setInsertion(0);
        BlockPos w = r.getBlockPos().offset(0, 0, -1);
        // A redstone block one block north of the controller powers it.
        level.setBlock(w, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        Host.tick(level, 5);
        assertEquals("SCRAM!", last(p));
        r.powerOn();
        r.setInsertion(0);
        // A reset while the signal is still there leaves the scram latched, with insertion back at
        // 100.
        assertTrue(r.isScrammed() && r.getInsertion() == 100);
        level.setBlock(w, Blocks.AIR.defaultBlockState(), 3);
        Host.tick(level, 5);
        // Removing the signal does not clear the latch on its own.
        assertTrue(r.isScrammed() && r.getInsertion() == 100);
        r.powerOn();
        // Only a reset after the signal is gone clears the scram.
        assertFalse(r.isScrammed());
    }

    @Test
    void reliefValveOpensAtItsPressureClosesLowerOrSticks() {
        ReactorControllerBlockEntity r = reactor(false);
        BlockPos c = r.getBlockPos(), relief = c.above();
        // A nozzle in RELIEF mode above the controller, followed by a rescan so the reactor finds
        // it.
        level.setBlock(relief, ModBlocks.REACTOR_NOZZLE.get().defaultBlockState().setValue(ReactorPortBlock.MODE, ReactorPortKind.RELIEF), 3);
        r.requestScan();
        Host.tick(level, 1);
        running(r, 10_000, 1).togglePump(); // 2000 mB fill the vessel, 8000 boil into the full hot leg
        // Ticks in steps of 5, up to 4000, until the valve opens.
        for (int t = 0; t < 4000 && !r.isVenting(); t += 5) Host.tick(level, 5);
        float p = r.snapshot().pressure();
        // The valve opens between 175 and 176 bar.
        assertTrue(r.isVenting() && p > 175 && p < 176);
        for (int t = 0; t < 400 && r.isVenting(); t += 5) Host.tick(level, 5);
        p = r.snapshot().pressure();
        // It closes once pressure falls between 146 and 150 bar.
        assertTrue(!r.isVenting() && p < 150 && p > 146); // a vent step lowers it about 3 bar
        FluidStack out = port(relief).drain(1000, FluidAction.EXECUTE);
        // The relief port hands out 1000 mB of steam.
        assertTrue(out.getFluid() == ModFluids.STEAM.get() && out.getAmount() == 1000);
        Config.STUCK_VALVE_CHANCE.set(1.0);
        port(TestReactors.coldLeg(c)).fill(new FluidStack(Fluids.WATER, 2000), FluidAction.EXECUTE);
        Host.tick(level, 400);
        // With STUCK_VALVE_CHANCE at 1.0 the valve is still venting after 400 ticks and the
        // coolant has run out.
        assertTrue(r.isVenting() && r.snapshot().coolant() == 0);
    }

    @Test
    void ruptureBreaksAndSpillsInTheOpenNotInASealedRoom() {
        Config.AUTO_SCRAM.set(false);
        ReactorControllerBlockEntity sealed = reactor(true);
        // A second, open reactor at x 15, beside the sealed one.
        BlockPos o = TestReactors.waterCooled(level, new BlockPos(15, 0, 0));
        Host.tick(level, 1);
        running(sealed, 16_000, 1);
        running((ReactorControllerBlockEntity) level.getBlockEntity(o), 16_000, 1);
        // Baseline of stone and casing around the sealed reactor, to show the room is unchanged
        // later.
        int room = count(-10, 10, Blocks.STONE, ModBlocks.REACTOR_CASING.get());
        // 195 bar near 815 C, some 3700 ticks on; the sealed rupture's steam raises the room's pressure
        for (int t = 0; t < 5000 && (sealed.snapshot().containmentPressure() <= 0 || count(11, 30, ModBlocks.CONTAMINATION.get()) == 0); t += 5)
            Host.tick(level, 5);
        // The open reactor has lost casing blocks, leaving fewer than 30.
        assertTrue(sealed.snapshot().containmentPressure() > 0 && count(11, 30, ModBlocks.REACTOR_CASING.get()) < 30);
        // The sealed room keeps every stone and casing block, and no contamination escapes it.
        assertEquals(room, count(-10, 10, Blocks.STONE, ModBlocks.REACTOR_CASING.get()));
        assertEquals(0, count(-10, 10, ModBlocks.CONTAMINATION.get()));
    }

    @Test
    void survivorsBesideARunningReactorAreIrradiatedAndIncidentsComeOnlyWhenOn() {
        // A survival and a creative player stand beside the first reactor.
        ServerPlayer sv = Host.newPlayer(level, 1.5, 0, -1.5), cr = Host.newPlayer(level, 2.5, 0, -1.5);
        cr.setGameMode(GameType.CREATIVE);
        // Six reactors five blocks apart along x; each controller sits at k + 1, 1, 0.
        for (int k = 0; k < 30; k += 5) TestReactors.waterCooled(level, new BlockPos(k, 0, 0));
        Host.tick(level, 1);
        for (int k = 0; k < 30; k += 5) running((ReactorControllerBlockEntity) level.getBlockEntity(new BlockPos(k + 1, 1, 0)), 0, 0.5);
        // half power heats them to about 530 C, radiation past 15
        Host.tick(level, 3000);
        // The survival player is weakened and the creative one is not, and no incident messages
        // come while incidents are off.
        assertTrue(sv.hasEffect(MobEffects.WEAKNESS) && !cr.hasEffect(MobEffects.WEAKNESS) && sv.messages.isEmpty());
        Config.RANDOM_INCIDENTS.set(true);
        // 6 reactors, 600 steps, 1 in 900 a step
        Host.tick(level, 3000);
        // With incidents on, the survival player gets at least one message starting with
        // "Incident".
        assertTrue(sv.messages.stream().anyMatch(m -> m.getString().startsWith("Incident")));
    }
}
