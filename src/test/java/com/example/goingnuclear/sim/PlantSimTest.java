/*
 * Checks the realistic plant model, driven both through a fuelled reactor controller and on its
 * own. setUp switches to REALISTIC physics and sets the test's steam and fuel settings. It then
 * builds a water-cooled reactor, links it with one tick, loads 1000 mB of fuel and fills the
 * vessel. restore resets every config value changed there, along with the rod block and time
 * compression that single tests alter. run feeds water and removes steam around the controller's
 * ticks. hot() builds a standalone PlantSim at full power for tests that step the model directly.
 */
package com.example.goingnuclear.sim;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.TestReactors;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.sim.engine.PlantConfig;
import com.example.goingnuclear.sim.engine.PlantSim;
import com.example.goingnuclear.sim.engine.PlantSnapshot;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** The realistic model: the plant simulation run by a fuelled reactor controller, and on its own. */
class PlantSimTest {
    private ServerLevel level;
    /**
     * c and be are replaced by the RBMK test, and run then feeds that reactor's cold leg.
     */
    private BlockPos c;
    private ReactorControllerBlockEntity be;

    @BeforeAll
    static void start() { Host.start(false); }

    @BeforeEach
    void setUp() {
        Config.PHYSICS_MODE.set(Config.PhysicsMode.REALISTIC);
        Config.RANDOM_INCIDENTS.set(false);
        Config.STEAM_PER_WATER.set(10.0); // the small test vessel can then feed full-power boiling
        Config.FUEL_LIFETIME_TICKS.set(1_000_000); // burnup would pull the reactivity down meanwhile
        level = Host.newLevel();
        c = TestReactors.waterCooled(level, BlockPos.ZERO);
        Host.tick(level, 1);
        be = (ReactorControllerBlockEntity) level.getBlockEntity(c);
        level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.fuelPort(c), null)
                .fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000), FluidAction.EXECUTE);
        be.fillVessel();
    }

    @AfterEach
    void restore() {
        Config.PHYSICS_MODE.set(Config.PhysicsMode.SIMPLE);
        Config.RANDOM_INCIDENTS.set(true);
        Config.STEAM_PER_WATER.set(1.0);
        Config.FUEL_LIFETIME_TICKS.set(12000);
        Config.ROD_WITHDRAWAL_BLOCK.set(true);
        Config.TIME_COMPRESSION.set(60.0);
    }

    /** Ticks with feed water in at the cold leg and, when the steam can leave, steam out of the hot leg. */
    private PlantSnapshot run(int ticks, boolean steamLeaves) {
        // Each tick fills up to 16000 mB of water at the cold leg and, when steam may leave,
        // drains up to 8000 mB from outBuffer directly instead of through the hot-leg port.
        for (int i = 0; i < ticks; i++) {
            level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.coldLeg(c), null)
                    .fill(new FluidStack(Fluids.WATER, 16000), FluidAction.EXECUTE);
            if (steamLeaves) be.outBuffer.drain(8000, FluidAction.EXECUTE);
            Host.tick(level, 1);
        }
        return be.plantSnapshot();
    }

    @Test
    void startHotSettlesAtPowerWithTheDeskFindingTheCriticalRod() {
        be.startHot(1.0);
        float[] e = be.snapshot().ext();
        double crit = e[48];
        // The critical rod position in e[48] must match the set insertion within 0.006; for
        // insertion 47 it is about 0.47.
        assertEquals(be.getInsertion() / 100.0, crit, 0.006);
        // With crit 0.47, k = 4, so e[137] must be positive and e[138] negative.
        int k = (int) (crit * 10); // the rod curve changes sign across the critical position
        assertTrue(e[133 + k] > 0 && e[134 + k] < 0, "curve " + e[133 + k] + " " + e[134 + k]);
        assertTrue(be.plantSnapshot().boronPpm() > 0);
        // After 400 ticks of steaming the plant must still sit near full power with reactivity
        // near zero dollars.
        PlantSnapshot s = run(400, true);
        assertFalse(be.isScrammed());
        assertEquals(1.0, s.power(), 0.1);
        assertEquals(0, s.reactivityDollars(), 0.05);
    }

    @Test
    void rodsWithdrawnFromTheBoxInStepsTakeAColdRbmkToPower() {
        c = TestReactors.rbmk(level, new BlockPos(20, 0, 0));
        Host.tick(level, 5);
        be = (ReactorControllerBlockEntity) level.getBlockEntity(c);
        // Loads enriched fuel and MOX, 1000 mB each.
        for (var f : List.of(ModFluids.ENRICHED_URANYL_NITRATE.get(), ModFluids.MOX_SOLUTION.get()))
            level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.fuelPort(c), null)
                    .fill(new FluidStack(f, 1000), FluidAction.EXECUTE);
        var hot = level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.hotLeg(c), null);
        double peak = 0;
        int steam = 0;
        // 100, 80, 60, then 40 and held, a minute apart
        for (int i = 0; i < 12_000 && steam == 0; i++) {
            // Integer division steps the value: i from 0 to 1199 gives 100, from 1200 gives 80,
            // from 2400 gives 60, and from 3600 it stays at 40 because of the floor.
            be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(Math.max(40, 100 - i / 1200 * 20));
            // Steam stays in the buffer during run and is drained from the hot leg instead. The
            // loop ends at the first steam or after 12000 ticks.
            peak = Math.max(peak, run(1, false).power());
            steam += hot.drain(8000, FluidAction.EXECUTE).getAmount();
        }
        assertTrue(peak > 0.05 && steam > 0, "peak " + peak);
    }

    @Test
    void fastPullIsHeldByTheRodStopOrEndsInThePeriodTrip() {
        // Starts at very low power and orders the rods fully out; with the withdrawal block on,
        // the regulating rod must stop above 0.1 without a scram.
        be.startHot(1e-3);
        be.setInsertion(0);
        PlantSnapshot s = run(300, true);
        assertFalse(be.isScrammed());
        assertTrue(s.rodRegulating() > 0.1, "held at " + s.rodRegulating());
        Config.ROD_WITHDRAWAL_BLOCK.set(false);
        be.startHot(1e-3);
        be.setInsertion(0);
        run(300, true);
        assertTrue(be.isScrammed());
        assertEquals(32, be.plantSnapshot().tripMask()); // the controller's period trip, no plant trip
    }

    @Test
    void scramLeavesFallingDecayHeatAndAXenonPeak() {
        // At 1000x compression each 40-tick step covers far more plant time, enough to pass the
        // xenon peak.
        Config.TIME_COMPRESSION.set(1000.0);
        be.startHot(1.0);
        run(20, true);
        be.remoteScram();
        // Xenon worth is tracked toward negative values, so peak starts at 0 and follows the
        // minimum, and d starts at 1.
        double x0 = run(20, true).xenonWorth(), peak = 0, d = 1;
        for (int i = 0; i < 60; i++) {
            PlantSnapshot s = run(40, true);
            // Decay heat must fall at every step while power stays below 0.1.
            assertTrue(s.decayHeat() < d && s.power() < 0.1);
            d = s.decayHeat();
            peak = Math.min(peak, s.xenonWorth());
        }
        assertTrue(peak < x0 - 1, "peak " + peak + " from " + x0);
        // The final worth must have climbed back more than 1 above the peak.
        assertTrue(be.plantSnapshot().xenonWorth() > peak + 1);
    }

    @Test
    void aFullSteamSideRaisesThePressureUntilProtectionTrips() {
        be.startHot(1.0);
        // Runs up to 100 ticks with no steam leaving and stops at the first scram; bit 2 of the
        // trip mask must be set.
        for (int i = 0; i < 20 && !be.isScrammed(); i++) run(5, false);
        assertTrue(be.isScrammed());
        assertNotEquals(0, be.plantSnapshot().tripMask() & 2);
    }

    @Test
    void promptCriticalExcursionIsReported() {
        Config.ROD_WITHDRAWAL_BLOCK.set(false);
        Config.ROD_SPEED.set(1.0);
        // The player sits beside the reactor to receive the message, which is matched against the
        // translated key.
        var player = Host.newPlayer(level, 1, 1, 1);
        be.startHot(1e-3);
        be.setInsertion(0);
        run(10, true);
        // Rod speed is put back here, since restore does not reset it.
        Config.ROD_SPEED.set(0.015);
        String text = Component.translatable("reactor.goingnuclear.prompt_critical").getString();
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(text)));
    }

    @Test
    void withoutProtectionOrCoolingTheFuelHeatsFailsAndMelts() {
        PlantSim m = hot(PlantConfig.standard());
        m.setProtectionEnabled(false);
        double lev = 1, clad = -1, h2 = -1;
        // Steps of 0.25 s for at most 4000 steps, stopping at the first melt. The water level
        // starts at 1, drops by the boil-off rate times the step each time and is floored at 0.
        // The fuel temperature is recorded at the first cladding damage and at the first hydrogen.
        for (int i = 0; i < 4000 && m.snapshot().meltFraction() == 0; i++) {
            m.setDriven(0, 0, lev, 100);
            m.step(0.25);
            lev = Math.max(0, lev - m.boilOffRate() * 0.25);
            PlantSnapshot s = m.snapshot();
            if (clad < 0 && s.claddingDamage() > 0) clad = s.maxFuelK();
            if (h2 < 0 && s.hydrogenKgTotal() > 0) h2 = s.maxFuelK();
        }
        PlantSnapshot s = m.snapshot();
        assertTrue(s.meltFraction() > 0 && clad > 0 && h2 > 0 && !s.tripped());
        // Protection is off, so there is no trip. Hydrogen stays within the zirconium limit, and
        // the event rates at least INES level 4.
        assertTrue(s.hydrogenKgTotal() <= m.cfg.zirconiumHydrogenKg && s.inesLevel() >= 4);
    }

    @Test
    void graphiteScramFirstAddsReactivity() {
        PlantSim m = hot(PlantConfig.graphite());
        m.core.setRodsInstant(0, 0);
        // Adds −ρ/w ppm of boron, where ρ is the rods-out reactivity and w the worth per ppm, so
        // the boron's worth is −ρ and the core starts just critical with rods out.
        m.core.setBoronNow(m.core.boronPpm() - m.core.reactivityWithRods(0, 0) / m.cfg.boronWorthPerPpm);
        m.manualTrip();
        m.setDriven(1, 1, 1, 155);
        m.step(0.25);
        // One 0.25 s step after the trip, reactivity must be above +0.05 dollars; after another 25
        // s it must be below −5.
        assertTrue(m.snapshot().reactivityDollars() > 0.05);
        for (int i = 0; i < 100; i++) m.step(0.25);
        assertTrue(m.snapshot().reactivityDollars() < -5);
    }

    @Test
    void saveAndLoadContinueTheSameTrajectory() {
        be.startHot(0.8);
        run(20, true);
        var copy = new ReactorControllerBlockEntity(c, level.getBlockState(c));
        copy.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // A controller loaded from the saved tag must give an equal snapshot.
        assertEquals(be.plantSnapshot(), copy.plantSnapshot());
        PlantSim a = hot(PlantConfig.standard()), b = new PlantSim(PlantConfig.standard());
        a.manualTrip();
        a.step(0.25);
        // b starts blank and takes a's saved state after the trip; 50 equal steps must then give
        // equal snapshots.
        b.load(a.save());
        for (int i = 0; i < 50; i++) {
            a.step(0.25);
            b.step(0.25);
        }
        assertEquals(a.snapshot(), b.snapshot());
    }

    /**
     * Sets enrichment 4 and starts at full power.
     */
    private static PlantSim hot(PlantConfig cfg) {
        PlantSim m = new PlantSim(cfg);
        m.core.setEnrichment(4);
        m.startAtPower(1.0);
        return m;
    }
}
