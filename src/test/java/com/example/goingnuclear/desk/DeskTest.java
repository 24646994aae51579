/*
 * Drives the control and physics desks with one player in a test level: using a desk block picks a
 * reactor, sends a DeskSnapshotPayload that PacketDistributor.SENT records per player, and opens
 * ControlDeskScreen, whose buttons send actions to the controller. setUp turns random incidents
 * off, and restore turns them back on, sets the physics mode back to SIMPLE and closes the screen,
 * because Config values and the open screen outlive one test. started fills a reactor's fuel port
 * and uses the reactor creator on its controller; the last test reads the physics page and
 * reactivity bar that ControlDeskScreen builds from a snapshot.
 */
package com.example.goingnuclear.desk;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.client.ControlDeskScreen;
import com.example.goingnuclear.desk.DeskActionPayload.Action;
import com.example.goingnuclear.radiation.RadiationAttachments;
import com.example.goingnuclear.reactor.*;
import com.example.goingnuclear.registry.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.*;

import standin.Host;

class DeskTest {
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * The player is placed at 6.5, 1, 7.5, one block from the desk position.
     */
    private final BlockPos desk = new BlockPos(6, 0, 6);

    @BeforeAll
    static void start() { Host.start(true); }

    @BeforeEach
    void setUp() {
        level = Host.newLevel();
        player = Host.newPlayer(level, 6.5, 1, 7.5);
        Config.RANDOM_INCIDENTS.set(false);
    }

    @AfterEach
    void restore() {
        Config.RANDOM_INCIDENTS.set(true);
        Config.PHYSICS_MODE.set(Config.PhysicsMode.SIMPLE);
        Minecraft.getInstance().setScreen(null);
    }

    private BlockHitResult hit(BlockPos pos) { return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false); }

    private void use(Block block) {
        // The desk block is placed again on each use, so the same position can hold either desk
        // kind; the cast requires a ControlDeskBlock.
        level.setBlock(desk, block.defaultBlockState(), 3);
        ((ControlDeskBlock) block).useWithoutItem(level.getBlockState(desk), level, desk, player, hit(desk));
    }

    private DeskSnapshotPayload last() {
        var sent = PacketDistributor.SENT.get(player);
        // The newest payload sent to this player is taken as the desk's latest snapshot.
        return (DeskSnapshotPayload) sent.get(sent.size() - 1);
    }

    /**
     * Buttons are looked up by position among the screen's children at ordinal - 1, so the Action
     * with ordinal 0 has no button in this mapping.
     */
    private void press(Action a) { Minecraft.getInstance().screen.children().get(a.ordinal() - 1).onPress(); }

    private ReactorControllerBlockEntity started(BlockPos c) {
        // Five ticks, as in deskOpensNearestReactorOrSaysNone, are enough for a new reactor's
        // snapshot to report it assembled.
        Host.tick(level, 5);
        level.getCapability(Capabilities.FluidHandler.BLOCK, TestReactors.fuelPort(c), null)
                .fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 3000), FluidAction.EXECUTE);
        // The creator is used on the controller's position with an empty stack in the context.
        ModItems.REACTOR_CREATOR.get().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, ItemStack.EMPTY, hit(c)));
        return (ReactorControllerBlockEntity) level.getBlockEntity(c);
    }

    @Test
    void deskOpensNearestReactorOrSaysNone() {
        // This reactor at x 40 is past the desk's reach, so the first use reports that none is
        // found.
        TestReactors.waterCooled(level, new BlockPos(40, 0, 0));
        Host.tick(level, 5);
        use(ModBlocks.CONTROL_DESK.get());
        assertTrue(player.messages.get(player.messages.size() - 1).getString().contains("No assembled reactor"));
        TestReactors.waterCooled(level, new BlockPos(-20, 0, 0)); // in reach, but farther
        BlockPos near = TestReactors.waterCooled(level, new BlockPos(12, 0, 0));
        Host.tick(level, 5);
        use(ModBlocks.PHYSICS_DESK.get());
        DeskSnapshotPayload p = last();
        // The first payload after a use is marked open, carries the physics flag of the physics
        // desk, and points at the reactor at x 12 rather than the one at x -20.
        assertTrue(p.pos().equals(near) && p.open() && p.physics() && p.snapshot().assembled());
        Host.tick(level, 10);
        // Snapshots that keep arriving while the screen is up are sent with open false.
        assertFalse(last().open()); // the open screen's refresh
    }

    @Test
    void buttonsReachTheController() {
        BlockPos c = TestReactors.waterCooled(level, BlockPos.ZERO);
        Host.tick(level, 5);
        var ctrl = (ReactorControllerBlockEntity) level.getBlockEntity(c);
        use(ModBlocks.CONTROL_DESK.get());
        press(Action.RODS_OUT);
        press(Action.RODS_OUT);
        press(Action.RODS_IN);
        // Insertion starts at 100; two steps out and one in leave it one ROD_STEP below 100.
        assertEquals(100 - DeskActionPayload.ROD_STEP, ctrl.getInsertion());
        press(Action.ALL_RODS_IN);
        // ALL_RODS_IN drives the rods fully in without latching a scram.
        assertTrue(ctrl.getInsertion() == 100 && !ctrl.isScrammed());
        press(Action.PUMP);
        press(Action.RELIEF_VALVE);
        press(Action.SCRAM);
        var s = last().snapshot();
        // After one PUMP press the snapshot shows the pump off, and the relief valve and scram
        // presses show as manual valve open and scram set.
        assertTrue(!s.pump() && s.manualValve() && s.scram());
        press(Action.RESET);
        // RESET clears the latched scram on the controller itself.
        assertFalse(ctrl.isScrammed());
    }

    @Test
    void creatorStartsHotAndPagesReadThePlant() {
        ReactorSnapshot s = started(TestReactors.waterCooled(level, BlockPos.ZERO)).snapshot();
        // The creator leaves the reactor in POWER with its coolant at capacity.
        assertTrue(s.state() == ReactorState.POWER && s.coolant() == s.coolantCapacity());
        // In SIMPLE mode the physics page's first line says there is no physics readout.
        assertTrue(ControlDeskScreen.physicsPage(s).get(0).getString().contains("No physics readout"));
        Host.tick(level, 20);
        // Twenty ticks at power give the nearby player a positive effective dose rate.
        assertTrue(player.getData(RadiationAttachments.EFFECTIVE_USV.get()) > 0);

        // REALISTIC mode applies to the next reactor, built at x 20 so it does not overlap the
        // first.
        Config.PHYSICS_MODE.set(Config.PhysicsMode.REALISTIC);
        var ctrl = started(TestReactors.waterCooled(level, new BlockPos(20, 0, 0)));
        s = ctrl.snapshot();
        float[] e = s.ext();
        String page = ControlDeskScreen.physicsPage(s).stream().map(l -> l.getString()).toList().toString();
        // The page shows ext slot 48 as a percentage with one decimal, and the loop checks eleven
        // rows, 0 % to 100 % in steps of 10, each with slot 133 + i as a signed dollar figure.
        assertTrue(e[48] >= 0 && page.contains(String.format("%.1f %%", e[48] * 100)));
        for (int i = 0; i <= 10; i++) assertTrue(page.contains(String.format("%3d%%: %+.2f $", i * 10, e[133 + i])));

        // 26.06 / 13.03 s = 2 dpm, half way up the -1..+5 bar
        e[1] = 13.03f;
        var bar = ControlDeskScreen.reactivityBar(s, Config.ReactivityReadout.SUR);
        // The bar runs from -1 to +5, so 2 dpm fills (2 + 1) / (5 + 1) = 0.5 of it, and the text
        // shows the value with two decimals.
        assertTrue(Math.abs(bar.value() - 2) < 1e-4 && Math.abs(bar.fill() - 0.5) < 1e-4 && bar.text().getString().contains("+2.00 dpm"));
        // The K_EFF readout passes the snapshot's kEff through unchanged as the bar's value.
        assertEquals(s.kEff(), ControlDeskScreen.reactivityBar(s, Config.ReactivityReadout.K_EFF).value());
    }
}
