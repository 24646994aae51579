/*
 * Runs the fuel-cycle machines (spent fuel pool, dry cask, gas centrifuge column, reprocessing
 * plant and repository vault) in a fresh level with one player, and reads their results through
 * fluid capabilities, goggle tooltip lines, saved tags, chat messages and advancements. setUp
 * starts the host and makes a new level and player before every test, so no placement or tank
 * carries over between tests. Several tests copy a block entity, by saving and loading it or by
 * loading its update tag into a second instance, to check that tank contents and stored activity
 * survive a reload or the trip to a client.
 */
package com.example.goingnuclear.fuelcycle;

import static com.example.goingnuclear.registry.ModBlocks.*;
import static com.example.goingnuclear.registry.ModFluids.*;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlockEntity.Status;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.reactor.NuclearFuel;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.*;

import standin.Host;

class FuelCycleTest {
    /**
     * Machines go at y 64; the player stands at 2, 65, 2, near this spot.
     */
    static final BlockPos P = new BlockPos(0, 64, 0);
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void setUp() {
        Host.start(false);
        level = Host.newLevel();
        player = Host.newPlayer(level, 2, 65, 2);
    }

    <T> T set(BlockPos pos, Block block) {
        // Flag 3 sets the block with block updates and sends it to clients.
        level.setBlock(pos, block.defaultBlockState(), 3);
        // The cast is unchecked: a wrong block entity type only fails where the caller assigns the
        // result.
        return (T) level.getBlockEntity(pos);
    }

    IFluidHandler cap(BlockPos pos) {
        // Every query uses the UP face, so tests see the handler the block exposes on its top.
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    int fill(BlockPos pos, Fluid f, int mb) {
        return cap(pos).fill(new FluidStack(f, mb), EXECUTE);
    }

    int held(BlockPos pos, int tank) {
        // Amount in the given tank index of the top-face handler.
        return cap(pos).getFluidInTank(tank).getAmount();
    }

    String goggle(IHaveGoggleInformation be, int line) {
        List<Component> t = new ArrayList<>();
        be.addToGoggleTooltip(t, false);
        // The line index counts the header line too; trim drops the leading spaces the tooltip
        // uses for indentation.
        return t.get(line).getString().trim();
    }

    /** A goggle line as a client shows it, from the update tag the host sends with the chunk. */
    String seen(BlockEntity be, BlockEntity client, int line) {
        // The update tag is loaded into a separate block entity that is not in the level, as a
        // client would receive it.
        client.loadWithComponents(be.getUpdateTag(level.registryAccess()), level.registryAccess());
        return goggle((IHaveGoggleInformation) client, line);
    }

    boolean awarded(String id) {
        var adv = level.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("goingnuclear", id));
        // getOrStartProgress creates a progress entry if the player has none, so an advancement
        // never granted reads as not done.
        return player.getAdvancements().getOrStartProgress(adv).isDone();
    }

    @Test
    void poolBoilsCoolsAndHandsWasteToACaskThatKeepsIt() {
        SpentFuelPoolBlockEntity pool = set(P, SPENT_FUEL_POOL.get());
        DryCaskBlockEntity cask = set(P.offset(1, 0, 0), DRY_CASK.get());
        // The pool takes all 4000 mB of waste but stops at 8000 mB of the 9000 mB of water
        // offered.
        assertEquals(4000, fill(P, SPENT_FUEL_SOLUTION.get(), 4000));
        assertEquals(8000, fill(P, Fluids.WATER, 9000));
        Host.tick(level, 200);
        // The waste heats the water, so 200 ticks boil some of it off.
        assertTrue(pool.water.getFluidAmount() < 8000);
        assertTrue(awarded("spent_pool"));
        assertEquals("Waste: 4000 mB", goggle(pool, 1));
        // The client copy built from the update tag shows the same waste line as the server.
        assertEquals("Waste: 4000 mB", seen(pool, new SpentFuelPoolBlockEntity(P, pool.getBlockState()), 1));
        int ticks = 200;
        // The count starts at 200 for the ticks already run and steps 20 ticks at a time, up to
        // 12,000, until the cask holds any waste.
        for (; cask.radioactiveVolume() == 0 && ticks < 12_000; ticks += 20) Host.tick(level, 20);
        // fresh waste must cool 100-fold first, then moves 500 mB at a time
        assertTrue(ticks > 6000 && cask.store.shortPerMb() < 1e9);
        // The first transfer is a single batch of 500 mB.
        assertEquals(500, cask.radioactiveVolume());
        Host.tick(level, 160);
        // 160 further ticks move the other 3500 mB, leaving the pool empty and all 4000 mB in the
        // cask.
        assertEquals(List.of(0, 4000), List.of(pool.radioactiveVolume(), cask.radioactiveVolume()));
        double medium = cask.store.mediumBq;
        Host.tick(level, 200);
        // The cask's medium-lived activity falls over 200 ticks.
        assertTrue(cask.store.mediumBq < medium);
        // The cask's own emission is 0.03 of what store.emission(1) gives, within 1e3 Bq.
        assertEquals(cask.store.emission(1).activityBq() * 0.03, cask.emission().activityBq(), 1e3);
        DryCaskBlockEntity copy = new DryCaskBlockEntity(cask.getBlockPos(), cask.getBlockState());
        copy.loadWithComponents(cask.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // The saved copy keeps the volume and the long-lived activity.
        assertEquals(List.of(4000, cask.store.longBq), List.of(copy.radioactiveVolume(), copy.store.longBq));
        // The cask's goggle line shows its volume against a capacity of 8000 mB.
        assertEquals("Waste: 4000 / 8000 mB", goggle(cask, 1));
        assertEquals("Waste: 4000 / 8000 mB", seen(cask, new DryCaskBlockEntity(cask.getBlockPos(), cask.getBlockState()), 1));
    }

    @Test
    void dryHotPoolRaisesTheAlarmSmokesAndSpills() {
        SpentFuelPoolBlockEntity pool = set(P, SPENT_FUEL_POOL.get());
        fill(P, SPENT_FUEL_SOLUTION.get(), 16_000);
        // 16,000 mB of waste get only 1000 mB of water.
        fill(P, Fluids.WATER, 1000);
        Host.tick(level, 900);
        assertEquals(0, pool.water.getFluidAmount());
        // The alarm is sent to the player as a chat message.
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals("Spent fuel pool boiling dry!")));
        assertTrue(level.particles.contains(ParticleTypes.LARGE_SMOKE));
        // Contamination is placed in the cell above the pool.
        assertTrue(level.getBlockState(P.above()).is(CONTAMINATION.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        level.getBlockState(P).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(P), Direction.UP, P, false));
        // The pool takes the bucket's water, leaving the player an empty bucket.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        SpentFuelPoolBlockEntity copy = new SpentFuelPoolBlockEntity(P, pool.getBlockState());
        copy.loadWithComponents(pool.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // The copy reads 1000 mB of water, which is the bucket's 1000 mB added to the 0 the pool
        // boiled down to, along with 16,000 mB of waste and the same short-lived activity.
        assertEquals(List.of(1000, 16_000, pool.store.shortBq), List.of(copy.water.getFluidAmount(), copy.radioactiveVolume(), copy.store.shortBq));
    }

    @Test
    void columnOfSixCasingsEnrichesUntilSlowShortOrFull() {
        // Six casings stacked from P upward, each spun at speed 256.
        for (int i = 0; i < 6; i++) this.<KineticBlockEntity>set(P.above(i), GAS_CENTRIFUGE.get()).setSpeed(256);
        BlockPos top = P.above(5);
        // Feed goes in only at the bottom casing; the top one refuses it.
        assertEquals(0, fill(top, URANYL_NITRATE.get(), 1000));
        assertEquals(4000, fill(P, URANYL_NITRATE.get(), 4000));
        // out is the product made per second from 20 mB of natural feed, using the enrichment
        // NuclearFuel.enrichmentAfter gives for six stages.
        int out = Math.round(20 * NuclearFuel.productFraction(NuclearFuel.NATURAL, NuclearFuel.enrichmentAfter(6, 1.3f), 0.25f));
        Host.tick(level, 200);
        // 200 ticks are 10 seconds at 20 mB a second: 4000 - 200 = 3800.
        assertEquals(3800, held(P, 0));
        FluidStack product = cap(top).drain(4000, SIMULATE);
        // Those 10 seconds put 10 * out of enriched product in the top casing and 10 * (20 - out)
        // of depleted tails at the bottom.
        assertEquals(List.of(ENRICHED_URANYL_NITRATE.get(), 10 * out), List.of(product.getFluid(), product.getAmount()));
        assertEquals(10 * (20 - out), cap(P).drain(new FluidStack(DEPLETED_URANYL_NITRATE.get(), 4000), SIMULATE).getAmount());
        ((KineticBlockEntity) level.getBlockEntity(P.above(3))).setSpeed(100);
        Host.tick(level, 40);
        ((KineticBlockEntity) level.getBlockEntity(P.above(3))).setSpeed(256);
        level.setBlock(top, Blocks.AIR.defaultBlockState(), 3);
        Host.tick(level, 40);
        // Feed is still 3800 mB after both 40-tick spells, so a column with one casing at speed
        // 100, and a column of five, use no feed.
        assertEquals(3800, held(P, 0));
        // six again, until the tails tank has no room for another second
        this.<KineticBlockEntity>set(top, GAS_CENTRIFUGE.get()).setSpeed(256);
        // Integer division gives the whole seconds of tails a 4000 mB tank holds; for example, if
        // out were 4, 4000 / 16 = 250.
        int seconds = 4000 / (20 - out);
        Host.tick(level, 20 * 150);
        // 150 seconds use 3000 mB, leaving 800, so 3200 mB more fits before the feed tank is back
        // at 4000.
        assertEquals(3200, fill(P, URANYL_NITRATE.get(), 4000));
        Host.tick(level, 20 * (seconds - 157));
        // Feed offered totals 4000 + 3200 = 7200 mB; once the column stops, tails hold seconds *
        // (20 - out) and feed has lost 20 mB for each of those seconds.
        assertEquals(List.of(seconds * (20 - out), 7200 - 20 * seconds), List.of(held(P, 2), held(P, 0)));
        // a client's copy of the column gets the tanks with the bottom casing's packet
        GasCentrifugeBlockEntity client = set(P.offset(9, 0, 0), GAS_CENTRIFUGE.get());
        CompoundTag packet = new CompoundTag();
        ((GasCentrifugeBlockEntity) level.getBlockEntity(P)).write(packet, level.registryAccess(), true);
        // The bottom casing's packet is written with the client flag set and read into a separate
        // casing at x 9.
        client.read(packet, level.registryAccess(), true);
        assertEquals("Tails: " + held(P, 2) + " mB", goggle(client, 5));
    }

    @Test
    void plantReportsEachStatusSplitsAndSpillsWhenBroken() {
        set(P.below(), LEAD_BLOCK.get());
        // The plant stands on the lead block placed just below it.
        ReprocessingPlantBlockEntity plant = set(P, REPROCESSING_PLANT.get());
        // The pool goes one block west, beside the plant.
        BlockPos pool = P.offset(-1, 0, 0);
        set(pool, SPENT_FUEL_POOL.get());
        fill(pool, SPENT_FUEL_SOLUTION.get(), 2000);
        fill(pool, Fluids.WATER, 8000);
        Host.tick(level, 20);
        // With no feed the plant reports IDLE.
        assertEquals(Status.IDLE, plant.status());
        fill(P, SPENT_FUEL_SOLUTION.get(), 4000);
        Host.tick(level, 20);
        // Waste poured straight in reports TOO_HOT.
        assertEquals(Status.TOO_HOT, plant.status());
        Host.tick(level, 8000);
        // After 8000 ticks the feed has cooled and the plant reports SLOW at its starting speed.
        assertEquals(Status.SLOW, plant.status());
        plant.setSpeed(128);
        Host.tick(level, 20);
        // At speed 128 the plant's next complaint is the missing nitric acid.
        assertEquals(Status.NO_ACID, plant.status());
        fill(P, NITRIC_ACID.get(), 4000);
        Host.tick(level, 20);
        assertEquals(Status.RUNNING, plant.status());
        assertEquals(List.of(16, 1, 2), List.of(held(P, 2), held(P, 3), held(P, 4)));
        Host.tick(level, 80);
        // Tank 2 grows 16 mB a second at speed 128: 16 after one second and 16 + 4 * 16 = 80 after
        // four more.
        assertEquals(List.of(80, 6, 14), List.of(held(P, 2), held(P, 3), held(P, 4)));
        assertTrue(awarded("plutonium"));
        // 32 mB of uranium a second; the cooled pool beside tops the feed up until 80 + 122 * 32 = 3984 and no batch fits
        plant.setSpeed(256);
        Host.tick(level, 20 * 128);
        // The pool has been drained to 0, tank 2 stops at 3984 and the plant reports FULL.
        assertEquals(List.of(0, 3984, Status.FULL), List.of(held(pool, 0), held(P, 2), plant.status()));
        assertEquals("Waste: " + held(P, 0) + " mB", goggle(plant, 2));
        var copy = new ReprocessingPlantBlockEntity(plant.getType(), P, plant.getBlockState());
        copy.loadWithComponents(plant.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        // The copy keeps the feed amount, the long-lived activity and tank 2's 3984 mB.
        assertEquals(List.of(held(P, 0), plant.feed.longBq, 3984), List.of(copy.feed.tank.getFluidAmount(), copy.feed.longBq, copy.handler().getFluidInTank(2).getAmount()));
        level.setBlock(P, Blocks.AIR.defaultBlockState(), 3);
        // Breaking a plant that still holds waste leaves contamination in its place.
        assertTrue(level.getBlockState(P).is(CONTAMINATION.get()));
        BlockPos q = new BlockPos(20, 64, 0);
        set(q.below(), LEAD_BLOCK.get());
        set(q, REPROCESSING_PLANT.get());
        // A second plant holding only 124 mB of waste leaves plain air when it is broken.
        fill(q, SPENT_FUEL_SOLUTION.get(), 124);
        level.setBlock(q, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(q).isAir());
    }

    /** A bentonite box with a 3x3x3 room south of the valve (which faces north). */
    void room(BlockPos valve, boolean canister) {
        // A 5 x 5 block of bentonite from the valve's z to four blocks south.
        for (BlockPos p : BlockPos.betweenClosed(valve.offset(-2, -2, 0), valve.offset(2, 2, 4))) set(p, BENTONITE.get());
        // Hollowed to a 3 x 3 x 3 room from z + 1 to z + 3; the valve then replaces the middle of
        // the north wall, and a canister goes at the room's centre.
        for (BlockPos p : BlockPos.betweenClosed(valve.offset(-1, -1, 1), valve.offset(1, 1, 3))) set(p, Blocks.AIR);
        set(valve, REPOSITORY_VAULT.get());
        if (canister) set(valve.offset(0, 0, 2), VITRIFIED_WASTE.get());
    }

    String use(BlockPos valve) {
        // Clicks the valve's north face and returns the newest chat message the player got.
        level.getBlockState(valve).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(valve), Direction.NORTH, valve, false));
        return player.messages.get(player.messages.size() - 1).getString();
    }

    @Test
    void vaultValveSealsADeepLinedRoomOrNamesTheProblem() {
        BlockPos deep = new BlockPos(0, -40, 0), can = deep.offset(0, 0, 2);
        // The player stands two blocks north of the valve at the same depth.
        player.setPos(0.5, -40, -2);
        room(deep, true);
        // The canister counts as a radiation source before sealing, and as none after it.
        assertFalse(RadioSources.ofState(level.getBlockState(can)).isNone());
        assertEquals("Repository sealed with 1 canisters", use(deep));
        assertTrue(level.getBlockState(can).getValue(WasteCanisterBlock.SEALED) && level.getBlockState(deep).getValue(RepositoryVaultBlock.SEALED));
        assertTrue(RadioSources.ofState(level.getBlockState(can)).isNone());
        assertTrue(awarded("deep_time"));
        // Using a sealed valve reports the sealed count again.
        assertEquals("Sealed: 1 canisters", use(deep));

        BlockPos lined = new BlockPos(20, -40, 0), empty = new BlockPos(40, -40, 0), shallow = new BlockPos(60, 0, 0);
        BlockPos walled = new BlockPos(80, -40, 0), open = new BlockPos(200, -40, 0);
        room(lined, true);
        set(lined.offset(2, 0, 2), LEAD_BLOCK.get());
        room(empty, false);
        room(shallow, true);
        set(walled, REPOSITORY_VAULT.get());
        set(walled.offset(0, 0, 1), BENTONITE.get());
        set(open, REPOSITORY_VAULT.get());
        assertEquals(List.of("Lining is not bentonite at 22, -40, 2", "No canisters inside", "Too shallow: must be at or below Y -32",
                        "No room behind the valve", "Room is not closed (over 400 blocks)"),
                List.of(use(lined), use(empty), use(shallow), use(walled), use(open)));
        // A failed check leaves the valve unsealed.
        assertFalse(level.getBlockState(shallow).getValue(RepositoryVaultBlock.SEALED));
    }
}
