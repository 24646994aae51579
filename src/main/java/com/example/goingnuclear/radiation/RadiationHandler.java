package com.example.goingnuclear.radiation;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.item.HazmatArmorItem;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.world.Fallout;

import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Per-player dosimetry. Every second, sum the radiation felt from carried
 * items and nearby radioactive blocks + block entities, fall-off by
 * {@code r^2}, attenuate through obstructions by the ray-cast material model,
 * fold in the worn hazmat suit, accumulate the effective dose, and write the
 * HUD values back into the player's attachments.
 */
public final class RadiationHandler {

    /**
     * Weighted by the beta fraction per MBq, at 1 m and unshielded, in the same units as
     * GAMMA_CONSTANT.
     */
    private static final double BETA_CONSTANT = 6.0e-7;
    /**
     * No distance term applies. Inhaled dose is only added for carried dust items, never for
     * placed blocks.
     */
    private static final double ALPHA_INHALED_CONSTANT = 2.0e-7;
    private static final double CARRY_DISTANCE = 0.5;
    /** Radius scanned for emitting blocks around the player (blocks). */
    private static final int BLOCK_SCAN_RADIUS = 6;

    private RadiationHandler() {
    }

    /** Aggregate protection value {@code getValue} summed across the worn suit. */
    private static double suitSum(Player player, ToDoubleFunction<HazmatArmorItem.Suit> getValue) {
        // Each worn hazmat piece adds its own share. Pieces of other kinds add nothing.
        double sum = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (player.getItemBySlot(slot).getItem() instanceof HazmatArmorItem armor)
                sum += getValue.applyAsDouble(armor.suit());
        }
        // Capped at 1 so that (1 - protection) in the dose sum never goes negative.
        return Math.min(1.0, sum);
    }

    /** Alpha protection needs a hazmat helmet; with one, at least half is stopped. */
    public static double alphaProtection(Player player) {
        // Without a hazmat helmet, alpha protection is 0 whatever the other pieces give.
        if (!(player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof HazmatArmorItem))
            return 0;
        // A helmet guarantees 0.5. With a suit alpha sum of 0.2, the result is 0.5 and not 0.2.
        return Math.max(0.5, suitSum(player, s -> s.alpha));
    }

    public static double betaProtection(Player player) {
        return suitSum(player, s -> s.beta);
    }

    public static double gammaProtection(Player player) {
        return suitSum(player, s -> s.gamma);
    }

    /** Composite protection for the HUD shield readout: beta + gamma average. */
    public static float protection(Player player) {
        // Alpha is left out of the HUD readout. Example: beta 0.6 and gamma 0.4 give 0.5.
        return (float) ((betaProtection(player) + gammaProtection(player)) / 2);
    }

    /** The sources a player's body felt this instant, by route. */
    public record Exposure(double gamma, double beta, double inhaled) {
        /**
         * This is the unshielded total, before any suit protection is applied.
         */
        public double ambient() {
            return gamma + beta + inhaled;
        }
    }

    /**
     * The radiation field at the player, split by how the body meets it.
     * Carried items are decay-corrected to {@code now} via
     * {@link RadiationPhysics#decayedActivity}.
     */
    public static Exposure exposure(Player player) {
        Level level = player.level();
        // Game time, used to decay-correct carried stacks from their birth tick.
        long now = level.getGameTime();
        double scale = Config.DOSE_TIME_SCALE.get();

        double gamma = 0;
        double beta = 0;
        double inhaled = 0;

        // Everything carried (inventory + offhand) — the field is omnidirectional,
        // a pocket offers no real shielding, so no angular falloff or transmission.
        if (Config.ITEM_RADIATION.get())
            for (var list : List.of(player.getInventory().items, player.getInventory().offhand))
                for (ItemStack stack : list) {
                    var e = RadioSources.of(stack, now);
                    if (e.isNone())
                        continue;
                    // Converts Bq to MBq. One raw uranium gives 250 MBq, and gamma = 5.5e-8 * 250
                    // * 0.15 / 0.25 = 8.25e-6 times scale.
                    double bq = e.activityBq() / 1.0e6;
                    double carry = CARRY_DISTANCE * CARRY_DISTANCE; // squared carry distance, m^2
                    gamma += RadiationPhysics.GAMMA_CONSTANT * scale * bq * e.gamma() / carry;
                    beta += BETA_CONSTANT * scale * bq * e.beta() / carry;
                    if (e.dust())
                        inhaled += ALPHA_INHALED_CONSTANT * scale * bq * e.alpha();
                }

        Vec3 eye = player.getEyePosition();

        // Nearby blocks..
        if (Config.ITEM_RADIATION.get()) {
            BlockPos centre = player.blockPosition();
            // A 13x13x13 cube, 2197 block reads per player each second. It includes the player's
            // own block.
            for (BlockPos p : BlockPos.betweenClosed(centre.offset(-BLOCK_SCAN_RADIUS, -BLOCK_SCAN_RADIUS, -BLOCK_SCAN_RADIUS), centre.offset(BLOCK_SCAN_RADIUS, BLOCK_SCAN_RADIUS, BLOCK_SCAN_RADIUS))) {
                BlockState s = level.getBlockState(p);
                var e = RadioSources.ofState(s);
                if (e.isNone())
                    continue;
                double[] d = pointSource(level, e, Vec3.atCenterOf(p), eye, scale);
                gamma += d[0];
                beta += d[1];
            }
            // ..and block entities within 24 blocks in the surrounding chunks.
            int cx = centre.getX() >> 4;
            int cz = centre.getZ() >> 4;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    // getChunkNow only returns chunks that are already loaded, so this scan never
                    // forces a chunk load.
                    LevelChunk chunk = level.getChunkSource().getChunkNow(cx + dx, cz + dz);
                    if (chunk == null)
                        continue;
                    for (BlockEntity be : chunk.getBlockEntities().values()) {
                        if (!(be instanceof RadioactiveSource src))
                            continue;
                        // 576 is 24 squared. Comparing squared distances avoids a square root.
                        if (be.getBlockPos().distSqr(centre) > 576.0)
                            continue;
                        var e = src.emission();
                        if (e.isNone())
                            continue;
                        double[] d = pointSource(level, e, Vec3.atCenterOf(be.getBlockPos()), eye, scale);
                        gamma += d[0];
                        beta += d[1];
                    }
                }
        }

        // Open-air fallout: scaled by exposure (under cover only a fifth).
        if (level instanceof ServerLevel sl && sl.dimension() == Level.OVERWORLD) {
            // Fallout only exists in the server-side overworld. Its value is added directly as
            // gamma.
            double fallout = Fallout.get(sl).at(player.getX(), player.getZ());
            if (fallout > 0) {
                // The check is from the block above the player's feet, so any roof counts as
                // cover.
                double exposureFactor = level.canSeeSky(player.blockPosition().above()) ? 1.0 : 0.2;
                gamma += fallout * scale * exposureFactor;
            }
        }

        // Reactors — ray-cast from the controller, scaled by its radiation level.
        for (ReactorControllerBlockEntity ctrl : Radiation.nearbyReactors(level, player.blockPosition(), 64)) {
            Vec3 core = Vec3.atCenterOf(ctrl.getBlockPos());
            // Sable maps the eye position into the reactor's local frame, so the
            // ray is cast in the same frame as the blocks around the reactor.
            Vec3 body = SableCompat.toLocal(level, ctrl.getBlockPos(), eye);
            // Clamped to 1 m so a controller right next to the player does not blow up the
            // inverse-square term.
            double dist = Math.max(1.0, core.distanceTo(body));
            double t = RadiationPhysics.transmission(level, core, body, RadiationPhysics.RadiationType.GAMMA);
            // Example: radiation 10 at 4 m, unshielded, gives 10 * 5 / 16 = 3.125.
            gamma += ctrl.getRadiation() * 5.0 / (dist * dist) * t;
        }
        return new Exposure(gamma, beta, inhaled);
    }

    /** A point source's gamma + beta, {@code {gamma, beta}}, in µSv/h. */
    private static double[] pointSource(Level level, RadioSources.Emission e, Vec3 source, Vec3 body, double scale) {
        double dist = Math.max(RadiationPhysics.MIN_DISTANCE, source.distanceTo(body));
        double bq = e.activityBq() / 1.0e6;
        // Two ray casts are needed because beta scales every block's half-value layer down to 12%.
        double tg = RadiationPhysics.transmission(level, source, body, RadiationPhysics.RadiationType.GAMMA);
        double tb = RadiationPhysics.transmission(level, source, body, RadiationPhysics.RadiationType.BETA);
        double gamma = RadiationPhysics.GAMMA_CONSTANT * scale * bq * e.gamma() / (dist * dist) * tg;
        double beta = BETA_CONSTANT * scale * bq * e.beta() / (dist * dist) * tb;
        return new double[]{gamma, beta};
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs server-side only, once every 20 ticks. The dose step below assumes exactly one
        // second between runs.
        if (player.level().isClientSide || player.tickCount % 20 != 0)
            return;
        // Spectators and creative players are off the grid: keep HUD readouts
        // zeroed but don't accumulate dose they shouldn't carry out of (or
        // trap them in) the mode.
        if (player.isCreative() || player.isSpectator()) {
            // The stored dose is left untouched, so it is the same on leaving creative or
            // spectator mode.
            player.setData(RadiationAttachments.AMBIENT_USV.get(), 0f);
            player.setData(RadiationAttachments.EFFECTIVE_USV.get(), 0f);
            return;
        }

        Exposure exposure = exposure(player);
        // Effective dose (what actually enters the body): external gamma/beta
        // attenuate through the suit, inhaled dust through the airtight helmet.
        double effective = exposure.gamma() * (1 - gammaProtection(player))
                + exposure.beta() * (1 - betaProtection(player))
                + exposure.inhaled() * (1 - alphaProtection(player));

        float dose = player.getData(RadiationAttachments.DOSE_MSV.get());
        // One-second accumulation step: effective dose converted to mSv, minus
        // soft biological recovery, then physical decay.
        dose += (float) (effective / 1000.0) - Config.DOSE_RECOVERY_MSV_PER_SECOND.get().floatValue();
        double half = Config.DOSE_HALF_LIFE_SECONDS.get();
        // A half-life of 0 or less turns physical decay off. A half-life of 60 multiplies the dose
        // by about 0.9885 each second.
        if (half > 0)
            dose *= (float) Math.pow(0.5, 1.0 / half);
        // Recovery can push the dose below zero, so it is clamped at 0.
        dose = Math.max(0, dose);

        player.setData(RadiationAttachments.AMBIENT_USV.get(), (float) exposure.ambient());
        player.setData(RadiationAttachments.EFFECTIVE_USV.get(), (float) effective);
        player.setData(RadiationAttachments.DOSE_MSV.get(), dose);

        applySickness(player, dose);
        applyLeadSlowdown(player);
    }

    /**
     * Sickness from accumulated dose (mSv): nausea and weakness first, then
     * hunger, then wither poisoning, stronger above 6 Sv.
     */
    private static void applySickness(Player player, float doseMsv) {
        // Under 100 mSv: no symptoms.
        if (doseMsv >= 100) {
            // Effects last 60 to 160 ticks and are reapplied every 20 ticks, so they stay on while
            // the dose is above each threshold.
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, doseMsv >= 1000 ? 1 : 0, false, true, true));
        }
        if (doseMsv >= 1000)
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 60, 1, false, false, true));
        // Wither lasts 3 s, so it expires soon after the dose drops below 4 Sv.
        if (doseMsv >= 4000)
            player.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, doseMsv >= 6000 ? 1 : 0, false, true, true));
    }

    /** Healing is cancelled for players with a dose of 1 Sv or more. */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // 1000 mSv is 1 Sv, the same threshold that adds hunger.
        if (event.getEntity() instanceof Player p
                && p.getData(RadiationAttachments.DOSE_MSV.get()) >= 1000) {
            event.setCanceled(true);
        }
    }

    /**
     * A fixed id, so removeModifier can find and replace last second's modifier.
     */
    private static final ResourceLocation LEAD_SLOWDOWN =
            ResourceLocation.fromNamespaceAndPath("goingnuclear", "lead_suit_slowdown");

    /** Lead trims speed; the suit sums slowdown across the armor pieces. */
    private static void applyLeadSlowdown(Player player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null)
            return;
        double slow = leadSlowdown(player);
        // Removing first and re-adding keeps a single modifier, which follows armor changes each
        // second.
        speed.removeModifier(LEAD_SLOWDOWN);
        if (slow > 0) {
            // ADD_MULTIPLIED_TOTAL with -slow scales speed by (1 - slow). A slow of 0.2 leaves 80%
            // speed.
            speed.addTransientModifier(new AttributeModifier(LEAD_SLOWDOWN, -slow, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /** Total slowdown fraction across the worn hazmat armor. */
    private static double leadSlowdown(Player player) {
        double sum = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (player.getItemBySlot(slot).getItem() instanceof HazmatArmorItem armor)
                sum += armor.suit().slowdown;
        }
        // Not capped at 1, unlike suitSum.
        return sum;
    }
}
