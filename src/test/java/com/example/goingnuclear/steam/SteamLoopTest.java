/*
 * Drives steam through a turbine in a Host level and checks the stress it produces. Reactor steam
 * from the hot leg is moved into a lead tank and then into the turbine, whose output climbs toward
 * a target with a six-second time constant while condensate returns as water in the tank above. A
 * second test turns condensate return off and sets the rate from SU_PER_STEAM. Two client tests
 * check the turbine renderer's fan angle and which lead pipe part models are drawn. place must
 * open each test, and restore resets the config afterwards.
 */
package com.example.goingnuclear.steam;

import static com.example.goingnuclear.registry.ModBlocks.*;
import static com.example.goingnuclear.registry.ModFluids.*;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.client.*;
import com.example.goingnuclear.reactor.*;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.*;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.*;

import standin.Host;

class SteamLoopTest {
    /**
     * TANK is three blocks south of the turbine at the same height; place also puts a second lead
     * tank directly above the turbine.
     */
    static final BlockPos TURBINE = new BlockPos(20, 64, 0), TANK = new BlockPos(20, 64, 3);
    ServerLevel level;

    /**
     * Starts Host, client or not, and lowers TURBINE_MAX_STEAM to 100 before the level and blocks
     * exist. It then places the lead tanks above the turbine and at TANK, and the turbine last.
     */
    void place(boolean client) {
        Host.start(client);
        Config.TURBINE_MAX_STEAM.set(100);
        level = Host.newLevel();
        for (BlockPos p : List.of(TURBINE.above(), TANK)) level.setBlock(p, LEAD_TANK.get().defaultBlockState(), 3);
        level.setBlock(TURBINE, STEAM_TURBINE.get().defaultBlockState(), 3);
    }

    @AfterEach
    void restore() {
        Config.TURBINE_MAX_STEAM.set(2400);
        Config.CONDENSATE_RETURN.set(true);
        Config.SU_PER_STEAM.set(0.0);
        Config.OUTPUT_SCALE.set(1.0);
    }

    /**
     * Fluid handler seen from the top face of the block at pos.
     */
    IFluidHandler cap(BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    void move(BlockPos from, BlockPos to, int mb) {
        // Simulates a drain of up to mb, fills the target with what came out, then drains for real
        // only the amount the target took, so fluid that does not fit stays in the source.
        cap(from).drain(cap(to).fill(cap(from).drain(mb, SIMULATE), EXECUTE), EXECUTE);
    }

    float su() {
        // Stress units produced: capacity per rpm times the absolute shaft speed.
        var be = (SteamTurbineBlockEntity) level.getBlockEntity(TURBINE);
        return be.calculateAddedStressCapacity() * Math.abs(be.getGeneratedSpeed());
    }

    @Test
    void reactorSteamThroughATankTurnsTheTurbineAndReturnsAsWater() {
        place(false);
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        Host.tick(level, 1);
        cap(TestReactors.fuelPort(c)).fill(new FluidStack(ENRICHED_URANYL_NITRATE.get(), 4000), EXECUTE);
        cap(TestReactors.coldLeg(c)).fill(new FluidStack(Fluids.WATER, 8000), EXECUTE);
        ((ReactorControllerBlockEntity) level.getBlockEntity(c)).getBehaviour(ScrollValueBehaviour.TYPE).setValue(0);
        // Up to 120 rounds of one second each. Every round moves all the hot leg holds into TANK,
        // and the loop stops once TANK has 600 mB.
        for (int i = 0; i < 120 && cap(TANK).getFluidInTank(0).getAmount() < 600; i++) {
            Host.tick(level, 20);
            move(TestReactors.hotLeg(c), TANK, 10_000);
        }
        // Checks that the fluid is steam as well, since the loop also ends after 120 rounds
        // without reaching 600 mB.
        assertEquals(STEAM.get(), cap(TANK).getFluidInTank(0).getFluid());
        // Six rounds feed 100 mB each, one second apart, 600 mB in all.
        for (int i = 0; i < 6; i++) {
            move(TANK, TURBINE, 100);
            Host.tick(level, 20);
        }
        // six seconds at turbineMaxSteam is one time constant
        double full = Config.OUTPUT_BASE_SU.get() / Config.TURBINES_PER_PLANT.get(), su = full * (1 - Math.exp(-1));
        // full is one turbine's share of OUTPUT_BASE_SU. After one time constant the output
        // reaches 1 - e^-1, about 63% of full, checked to within 0.1% of full.
        assertEquals(su, su(), full * 1e-3);
        // All 600 mB of steam came back as 600 mB of water in the tank above the turbine.
        FluidStack water = cap(TURBINE.above()).getFluidInTank(0);
        assertEquals(List.of(Fluids.WATER, 600), List.of(water.getFluid(), water.getAmount()));
        // One more second with no steam fed lets the output fall by a factor of e^(-1/6), about
        // 0.85.
        Host.tick(level, 20);
        assertEquals(su * Math.exp(-1 / 6.0), su(), full * 1e-3);
    }

    @Test
    void withoutCondensateSteamIsUsedUpAndSuPerSteamSetsTheRate() {
        place(false);
        Config.CONDENSATE_RETURN.set(false);
        Config.SU_PER_STEAM.set(50.0);
        Config.OUTPUT_SCALE.set(2.0);
        // With max steam at 100, the turbine takes only 200 of the 500 mB offered.
        assertEquals(200, cap(TURBINE).fill(new FluidStack(STEAM.get(), 500), EXECUTE));
        Host.tick(level, 20);
        // Target is SU_PER_STEAM x steam per second x OUTPUT_SCALE = 50 x 100 x 2 = 10,000 SU. One
        // second is a sixth of the time constant, giving about 10,000 x 0.154 = 1,535 SU.
        assertEquals(50 * 100 * 2 * (1 - Math.exp(-1 / 6.0)), su(), 1e-2);
        // 100 of the 200 mB was used up in that second.
        assertEquals(100, cap(TURBINE).getFluidInTank(0).getAmount());
        // With condensate return off, neither the turbine's second tank nor the tank above gets
        // any water.
        assertTrue(cap(TURBINE).getFluidInTank(1).isEmpty() && cap(TURBINE.above()).getFluidInTank(0).isEmpty());
    }

    @Test
    void rendererTurnsTheFanInsideTheShroudWithTheShaft() {
        place(true);
        cap(TURBINE).fill(new FluidStack(STEAM.get(), 200), EXECUTE);
        Host.tick(level, 20);
        // DRAWN records each partial the renderer draws, in order. It is cleared so that only the
        // two render calls below are counted.
        var d = CachedBuffers.DRAWN;
        d.clear();
        // Two frames at partial ticks 0 and 1 give four draws: shroud and fan at 0, then shroud
        // and fan at 1.
        for (float partial : new float[]{0, 1})
            new SteamTurbineRenderer(null).render((SteamTurbineBlockEntity) level.getBlockEntity(TURBINE), partial, new PoseStack(), t -> null, 0, 0);
        assertEquals(List.of(ModPartials.TURBINE_SHROUD, ModPartials.TURBINE_FAN), List.of(d.get(0).partial(), d.get(1).partial()));
        // Draws 0 and 2 are the shroud and draws 1 and 3 the fan. The fan's step between frames is
        // wrapped into 0..2π by adding 2π before taking the remainder, so a pass through zero
        // still reads 19.2 degrees.
        assertEquals(0, d.get(0).rotZ() + d.get(2).rotZ());
        // 64 rpm is 19.2 degrees a tick
        assertEquals(Math.toRadians(19.2), (d.get(3).rotZ() - d.get(1).rotZ() + 2 * Math.PI) % (2 * Math.PI), 1e-4);
    }

    @Test
    void pipeModelAddsAJunctionCoreAndTheRimOfEachFace() {
        place(true);
        // Each lead pipe part model is replaced by one that returns its own empty quad, so every
        // drawn quad maps back to its part's name.
        Map<BakedQuad, String> names = new HashMap<>();
        List<String> parts = new ArrayList<>(List.of("junction_x", "junction_y", "junction_z"));
        for (Direction d : Direction.values()) parts.addAll(List.of("connection/" + d.getSerializedName(), "rim/" + d.getSerializedName()));
        for (String part : parts) {
            BakedQuad q = new BakedQuad(new int[0]);
            names.put(q, part);
            Minecraft.getInstance().getBlockRenderer().models.put(new ModelResourceLocation(
                    ResourceLocation.fromNamespaceAndPath("goingnuclear", "block/lead_pipe/" + part), "standalone"), (s, side, r) -> List.of(q));
        }
        BlockPos p = new BlockPos(40, 64, 0);
        // Pipes go north, south and east of p, a lead tank goes west, and nothing is above or
        // below.
        for (BlockPos n : List.of(p, p.offset(0, 0, -1), p.offset(0, 0, 1), p.offset(1, 0, 0)))
            level.setBlock(n, LEAD_PIPE.get().defaultBlockState(), 3);
        level.setBlock(p.offset(-1, 0, 0), LEAD_TANK.get().defaultBlockState(), 3);
        BlockState state = level.getBlockState(p);
        var model = (LeadPipeAttachmentModel) Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        Set<String> drawn = new HashSet<>();
        // The quads come from the model data gathered at p, so which parts show depends on the
        // neighbours placed above.
        for (BakedQuad q : model.getQuads(state, null, null, model.getModelData(level, p, state, ModelData.EMPTY), null))
            drawn.add(names.get(q));
        // Pipes on three sides give connections and the tank gives a rim on the west; with only
        // horizontal neighbours the core drawn is junction_y.
        assertEquals(Set.of("junction_y", "connection/north", "connection/south", "connection/east", "rim/west"), drawn);
    }
}
