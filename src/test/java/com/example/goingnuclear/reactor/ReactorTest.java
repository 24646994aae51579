/*
 * Checks the reactor controller from assembly to save. Reactors built by TestReactors must
 * assemble, flagged faults must be named by their problem key, and fuel and water must become
 * steam and spent fuel. Rod drives must move and set the block states, and state must survive a
 * save while the comparator reports heat. Each test gets a fresh level with random incidents off;
 * restore turns them back on and resets the fuel lifetime that one test shortens. The helpers
 * reach the controller, its saved tag and each port's fluid handler by position. Ports only accept
 * fluid after a tick has scanned and linked them.
 */
package com.example.goingnuclear.reactor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class ReactorTest {

    private ServerLevel level;

    @BeforeAll
    static void start() { Host.start(false); }

    @BeforeEach
    void setUp() { level = Host.newLevel(); Config.RANDOM_INCIDENTS.set(false); }

    @AfterEach
    void restore() { Config.RANDOM_INCIDENTS.set(true); Config.FUEL_LIFETIME_TICKS.set(12000); }

    private ReactorControllerBlockEntity ctrl(BlockPos p) { return (ReactorControllerBlockEntity) level.getBlockEntity(p); }
    private CompoundTag saved(BlockPos p) { return ctrl(p).saveWithoutMetadata(level.registryAccess()); }
    /**
     * Asks for the handler with a null side, and fill returns the millibuckets actually taken.
     */
    private IFluidHandler port(BlockPos p) { return level.getCapability(Capabilities.FluidHandler.BLOCK, p, null); }
    private int fill(BlockPos p, Fluid fluid, int mb) { return port(p).fill(new FluidStack(fluid, mb), FluidAction.EXECUTE); }
    private void set(BlockPos p, Block block) { level.setBlock(p, block.defaultBlockState(), 3); }

    /**
     * Ticks once so the ports link, loads 1000 mB of enriched fuel, and returns the same position
     * so calls can chain.
     */
    private BlockPos fuelled(BlockPos c) {
        Host.tick(level, 1);
        fill(TestReactors.fuelPort(c), ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000);
        return c;
    }

    @Test
    void bothDesignsAssemble() {
        BlockPos w = TestReactors.waterCooled(level, new BlockPos(0, 64, 0));
        BlockPos r = TestReactors.rbmk(level, new BlockPos(20, 64, 0));
        // The player is in the level before the first tick assembles the RBMK, and it must then
        // hold the rbmk advancement.
        var player = Host.newPlayer(level, 20, 64, 0);
        Host.tick(level, 1);
        assertTrue(ctrl(w).isAssembled() && ctrl(r).isAssembled());
        // The saved Rbmk flag tells the two designs apart.
        assertTrue(saved(r).getBoolean("Rbmk") && !saved(w).getBoolean("Rbmk"));
        var rbmk = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("goingnuclear", "rbmk"));
        assertTrue(player.getAdvancements().getOrStartProgress(rbmk).isDone());
    }

    @Test
    void scanNamesEachProblem() {
        // Each case builds at x = i * 10, so the 4-wide shells never touch. Offsets are from the
        // controller at o + (1, 1, 0). Here (-1, 0, 1) reaches o + (0, 1, 1), a wall block, and
        // air there makes a hole.
        check(0, "shell_hole", -1, 0, 1, Blocks.AIR);
        check(1, "bad_edge", -1, -1, 0, ModBlocks.REACTOR_GLASS.get());
        check(2, "multiple_controllers", -1, 1, 1, ModBlocks.REACTOR_CONTROLLER.get());
        check(3, "rod_placement", -1, 0, 1, ModBlocks.CONTROL_ROD.get());
        // (1, 0, 1) is o + (2, 1, 1), the water space; a second fuel column there is still served
        // by a single drive.
        check(4, "not_enough_rods", 1, 0, 1, ModBlocks.FUEL_CHANNEL.get());
        check(5, "no_fuel_port", 0, 1, 2, ModBlocks.REACTOR_CASING.get()); // over the fuel port
        check(6, "mixed_core", 1, 0, 1, ModBlocks.RBMK_FUEL_CHANNEL.get());
        check(7, "bwr_foreign", -1, 0, 1, ModBlocks.RBMK_SHIELD.get());
    }

    private void check(int i, String problem, int dx, int dy, int dz, Block block) {
        BlockPos c = TestReactors.waterCooled(level, new BlockPos(i * 10, 64, 0));
        set(c.offset(dx, dy, dz), block);
        Host.tick(level, 1);
        // The scan stores a translation key, which is why the prefix is added.
        assertEquals("reactor.goingnuclear.problem." + problem, saved(c).getString("Problem"));
    }

    @Test
    void fuelAndWaterInSteamAndWasteOut() {
        // A 2000-tick lifetime makes 1200 ticks burn enough for the enrichment to drop and spent
        // fuel to appear.
        Config.FUEL_LIFETIME_TICKS.set(2000);
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        BlockPos fuel = TestReactors.fuelPort(c), hot = TestReactors.hotLeg(c);
        // Before the first tick the port is not linked, so it takes nothing.
        assertEquals(0, fill(fuel, ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000)); // not linked yet
        Host.tick(level, 1);
        var be = ctrl(c);
        assertEquals(3000, fill(fuel, ModFluids.ENRICHED_URANYL_NITRATE.get(), 3000));
        assertEquals(NuclearFuel.ENRICHED_FUEL, be.snapshot().enrichment(), 1e-4);
        // MOX joins the same tank: 1000 of 4000 mB gives a share of 0.25.
        assertEquals(1000, fill(fuel, ModFluids.MOX_SOLUTION.get(), 1000)); // same tank, with its MOX share
        assertEquals(0.25f, be.mox(), 1e-4);
        assertEquals(8000, fill(TestReactors.coldLeg(c), Fluids.WATER, 8000));
        float enrichment = be.snapshot().enrichment();
        be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(0); // rods out by the scroll box
        Host.tick(level, 1200);
        assertTrue(be.getTemperature() > 100f);
        var steam = port(hot).drain(1000, FluidAction.EXECUTE);
        assertEquals(ModFluids.STEAM.get(), steam.getFluid());
        assertEquals(1000, steam.getAmount());
        assertTrue(be.snapshot().enrichment() < enrichment);
        var waste = port(fuel).drain(10_000, FluidAction.EXECUTE);
        assertEquals(ModFluids.SPENT_FUEL_SOLUTION.get(), waste.getFluid());
        // Volume is kept: fuel left plus spent fuel drained equals the 3000 + 1000 mB put in.
        assertEquals(4000, be.fuel.getFluidAmount() + waste.getAmount());
    }

    @Test
    void drivesFollowRodsChannelsGlowAndCapsHeat() {
        BlockPos w = fuelled(TestReactors.waterCooled(level, BlockPos.ZERO));
        BlockPos r = fuelled(TestReactors.rbmk(level, new BlockPos(20, 0, 0)));
        ctrl(w).startHot(0.5);
        ctrl(r).startHot(0.9);
        Host.tick(level, 5);
        // w + (0, 0, 1) is the lower fuel channel at o + (1, 1, 1), and r + (0, 2, 1) is the RBMK
        // cap at o + (1, 3, 1).
        var channel = level.getBlockState(w.offset(0, 0, 1));
        assertTrue(channel.getValue(FuelChannelBlock.FUELED));
        assertEquals(2, channel.getValue(FuelChannelBlock.GLOW));
        assertEquals(2, level.getBlockState(r.offset(0, 2, 1)).getValue(RbmkCapBlock.HEAT));
        // After 70 ticks the water-cooled drive must have reached 0.4, stopped, and report depth
        // 2.
        ctrl(w).setInsertion(40);
        ctrl(r).setInsertion(40);
        Host.tick(level, 70);
        // Drives sit above the columns: wd at o + (1, 3, 1) and rd at o + (2, 3, 1).
        var wd = (ControlRodDriveBlockEntity) level.getBlockEntity(w.offset(0, 2, 1));
        var rd = (ControlRodDriveBlockEntity) level.getBlockEntity(r.offset(1, 2, 1));
        assertEquals(0.4f, wd.insertion(1f), 1e-4);
        assertFalse(wd.moving());
        assertEquals(2, wd.depth());
        ctrl(w).remoteScram();
        ctrl(r).remoteScram();
        Host.tick(level, 20);
        // Twenty ticks after the scram the water-cooled rods must be fully in.
        assertTrue(wd.scrammed() && wd.insertion(1f) == 1f);
        // the RBMK's rods fall slower
        assertTrue(rd.scrammed() && rd.moving() && rd.insertion(1f) < 1f);
    }

    @Test
    void stateSurvivesSaveAndComparatorReadsTemperature() {
        BlockPos c = fuelled(TestReactors.waterCooled(level, BlockPos.ZERO));
        ctrl(c).startHot(0.5);
        ctrl(c).remoteScram();
        // 290 C of 1800 on a 0..15 scale
        assertEquals(2, level.getBlockState(c).getAnalogOutputSignal(level, c));
        // The copy is never placed in the level, so every value it reports comes from the saved
        // tag.
        var copy = new ReactorControllerBlockEntity(c, level.getBlockState(c));
        copy.loadWithComponents(saved(c), level.registryAccess());
        assertEquals(290f, copy.getTemperature(), 1e-3);
        // After the scram the saved insertion is 100.
        assertTrue(copy.isScrammed() && copy.isAssembled() && copy.getInsertion() == 100);
        assertEquals(1000, copy.fuel.getFluidAmount());
    }
}
