/*
 * Checks how a player's dose rate builds up from radiation sources, what cuts it and how it is
 * shown. The sources are carried items, ore in nearby blocks and a loaded dry cask; lead, water
 * and suits cut the rate, and dose decays and brings sickness. Each test gets a fresh level and a
 * player at (0.5, 0, 0.5) from setUp. Most readings go through rate(), so reading the rate also
 * moves time and dose forward. restore puts the recovery rate back after the decay test sets it to
 * zero.
 */
package com.example.goingnuclear.radiation;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.fuelcycle.DryCaskBlockEntity;
import com.example.goingnuclear.registry.*;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.*;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.*;

import org.junit.jupiter.api.*;

import standin.Host;

class DosimetryTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() { Host.start(false); }

    @BeforeEach
    void setUp() {
        level = Host.newLevel();
        player = Host.newPlayer(level, 0.5, 0, 0.5);
    }

    @AfterEach
    void restore() { Config.DOSE_RECOVERY_MSV_PER_SECOND.set(0.05); }

    /**
     * Runs 20 ticks before reading EFFECTIVE_USV, so each call also adds a second of dose and
     * decay, and calls within one test build on each other.
     */
    private float rate() {
        Host.tick(level, 20);
        return player.getData(RadiationAttachments.EFFECTIVE_USV.get());
    }

    private float dose() { return player.getData(RadiationAttachments.DOSE_MSV.get()); }

    private void carry(Supplier<? extends Item> item) { player.getInventory().items.set(5, new ItemStack(item.get(), 64)); }

    /**
     * Places blocks on the row (x, 1, 0) in line with the player near x 0.5, so a block at x 2
     * sits between the player and a source at x 4.
     */
    private void set(int x, Block block) { level.setBlock(new BlockPos(x, 1, 0), block.defaultBlockState(), 3); }

    @SafeVarargs
    private void wear(Supplier<? extends Item>... suit) {
        for (int i = 0; i < 4; i++) player.getInventory().armor.set(3 - i, new ItemStack(suit[i].get()));
    }

    private boolean shows(float value) {
        // Needs at least one message and matches the value rounded to two places, so 1.234 must
        // appear as "1.23".
        return player.messages.get(player.messages.size() - 1).getString().contains(String.format("%.2f", value));
    }

    @Test
    void carriedUraniumOreInTheWallsAndACaskGiveDose() {
        // The fresh level has no source, so the rate starts at exactly zero.
        assertEquals(0, rate());
        carry(ModItems.RAW_URANIUM);
        assertTrue(rate() > 0 && dose() > 0);
        // Empties the slot so the ore block alone accounts for the next reading.
        player.getInventory().items.set(5, ItemStack.EMPTY);
        set(3, ModBlocks.URANIUM_ORE.get());
        assertTrue(rate() > 0);
        set(3, Blocks.AIR);
        set(4, ModBlocks.DRY_CASK.get());
        ((DryCaskBlockEntity) level.getBlockEntity(new BlockPos(4, 1, 0))).store.addFresh(1000, false);
        assertTrue(rate() > 0);
    }

    @Test
    void leadAndWaterBetweenCutIt() {
        set(4, ModBlocks.URANIUM_ORE.get());
        float open = rate();
        set(2, ModBlocks.LEAD_BLOCK.get());
        float lead = rate();
        set(2, Blocks.WATER);
        float water = rate();
        // The rate must fall in this order: no shield, then water at x 2, then lead at x 2.
        assertTrue(lead < water && water < open);
    }

    @Test
    void suitsCutTheirShareAndLeadSlows() {
        carry(ModItems.YELLOWCAKE);
        float dust = rate();
        player.getInventory().armor.set(3, new ItemStack(ModItems.HAZMAT_HELMET.get()));
        // The exposure split is read before the next 20 ticks, and the expected rate is built from
        // it with a tolerance scaled by the unshielded reading.
        var e = RadiationHandler.exposure(player);
        // the hood alone: beta share 0.9 * 0.15, dust at least half (its own 0.6)
        assertEquals(e.gamma() + e.beta() * 0.865 + e.inhaled() * 0.4, rate(), dust * 1e-5);
        // Read with only the hood on; full hazmat must leave it unchanged, and the full lead suit
        // must lower it.
        double speed = player.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
        wear(ModItems.HAZMAT_HELMET, ModItems.HAZMAT_CHESTPLATE, ModItems.HAZMAT_LEGGINGS, ModItems.HAZMAT_BOOTS);
        assertTrue(rate() < 0.3f * dust);
        assertEquals(speed, player.getAttribute(Attributes.MOVEMENT_SPEED).getValue());
        // the canister is mostly gamma: lead stops it, hazmat does not
        carry(ModItems.VITRIFIED_WASTE);
        float hazmat = rate();
        wear(ModItems.LEAD_HELMET, ModItems.LEAD_CHESTPLATE, ModItems.LEAD_LEGGINGS, ModItems.LEAD_BOOTS);
        assertTrue(rate() < 0.5f * hazmat);
        assertTrue(player.getAttribute(Attributes.MOVEMENT_SPEED).getValue() < speed);
    }

    @Test
    void doseDecaysSicknessFollowsAndHealingStopsAt1Sv() {
        Config.DOSE_RECOVERY_MSV_PER_SECOND.set(0.0);
        // Decay factor for one second: for a 60 s half-life, 0.5^(1/60) ≈ 0.9885.
        float half = (float) Math.pow(0.5, 1 / Config.DOSE_HALF_LIFE_SECONDS.get());
        for (float d : new float[]{50, 500, 1500, 5000}) {
            // Calls setUp by hand so each dose starts on a fresh level and player.
            setUp();
            player.setData(RadiationAttachments.DOSE_MSV.get(), d);
            player.setHealth(10);
            player.heal(2);
            // Healing 2 from 10 gives 12 below 1000 mSv and nothing at or above it.
            assertEquals(d >= 1000 ? 10 : 12, player.getHealth());
            // One call is 20 ticks, and the assertions below expect the dose to have fallen by the
            // factor half exactly once. The four doses each sit in a different band of the 100,
            // 1000 and 4000 mSv effect thresholds.
            rate();
            assertEquals(d * half, dose(), d * 1e-6);
            assertEquals(d >= 100, player.hasEffect(MobEffects.CONFUSION));
            assertEquals(d >= 1000, player.hasEffect(MobEffects.HUNGER));
            assertEquals(d >= 4000, player.hasEffect(MobEffects.WITHER));
        }
    }

    @Test
    void instrumentsReadItCreativeReadsZeroKeepingDose() {
        carry(ModItems.RAW_URANIUM);
        player.getInventory().items.set(0, new ItemStack(ModItems.GEIGER_COUNTER.get()));
        assertTrue(rate() > 0 && shows(player.getData(RadiationAttachments.AMBIENT_USV.get())));
        player.getInventory().items.set(0, new ItemStack(ModItems.DOSIMETER.get()));
        // Ten ticks are enough for the dosimeter to post a new message with the current dose.
        Host.tick(level, 10);
        assertTrue(shows(dose()));
        player.setGameMode(GameType.CREATIVE);
        float kept = dose();
        // In creative the rate reads zero, but the stored dose neither rises nor decays.
        assertTrue(rate() == 0 && dose() == kept);
    }
}
