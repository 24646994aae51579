package com.example.goingnuclear.radiation;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The ionizing-radiation equations.
 *
 * <p>Model (gamma / the dose a player feels):
 * <ul>
 *   <li>Gamma-equivalent dose rate at the body:
 *       {@code doseRate[µSv/h] = k · activity[MBq] / r² · transmission}, with
 *       {@code k = 5.5e-8}.</li>
 *   <li>Block attenuation: each block along the source→body ray adds
 *       {@code thickness / halfValueLayer} to the HVL exponent, so transmission
 *       is {@code 2^-Σ(t_i / HVL_i)}. Two identical walls give a quarter of the
 *       dose.</li>
 * </ul>
 * Beta and alpha are short-range: the helpers here apply their far steeper
 * attenuation; radiometric values (particle emission + dust inhalation) are
 * produced in {@link RadioSources}.
 */
public final class RadiationPhysics {

    /** Gamma dose-rate constant (per MBq of gamma activity, at r = 1 m, unshielded). */
    public static final double GAMMA_CONSTANT = 5.5e-8;

    /** Distance clamp so the inverse-square law never blows up at point-blank range (m). */
    public static final double MIN_DISTANCE = 0.3;

    private RadiationPhysics() {
    }

    /**
     * Half-life decay correction applied to a stored activity.
     *
     * @param activityBq originating activity in Bq
     * @param ageTicks   age of the source (ticks)
     */
    public static double decayedActivity(double activityBq, long ageTicks, long halfLifeTicks) {
        // A half-life of 0 or less means stable, with no decay. Every Emission constant in
        // RadioSources uses 0.
        if (halfLifeTicks <= 0)
            return activityBq;
        // An age of one half-life halves the activity, and two half-lives quarter it.
        return activityBq * Math.pow(0.5, ageTicks / (double) halfLifeTicks);
    }

    /**
     * Gamma-equivalent dose rate at the body from an unshielded point source.
     *
     * @return dose rate at the given distance, clamped to at least {@link #MIN_DISTANCE}
     */
    public static double gammaDoseRate(double activityBq, double distanceMetres) {
        double r = Math.max(MIN_DISTANCE, distanceMetres);
        // Example: 1e8 Bq at 1 m is 100 MBq, giving 5.5e-6.
        return GAMMA_CONSTANT * (activityBq / 1.0e6) / (r * r);
    }

    /**
     * Half-value layer of a block state, in cm; {@code +Infinity} means
     * transparent to gamma rays.
     */
    public static double halfValueLayerCm(BlockState state) {
        // The first match wins, so a block matching several tests gets the earliest value.
        if (state.isAir())
            return Double.POSITIVE_INFINITY;
        if (state.is(ModBlocks.LEAD_BLOCK.get()))
            return 1.2;
        if (state.is(Blocks.IRON_BLOCK) || state.is(ModBlocks.REACTOR_CASING.get())
                || state.is(ModBlocks.REACTOR_CONTROLLER.get()) || state.is(BlockTags.ANVIL)
                || state.is(Blocks.NETHERITE_BLOCK))
            return 2.5;
        if (state.is(ModBlocks.GRAPHITE_MODERATOR.get()))
            return 8.0;
        // The description-id match also catches concrete blocks that are not in the tag.
        if (state.is(BlockTags.create(ResourceLocation.fromNamespaceAndPath("c", "concrete")))
                || state.getBlock().getDescriptionId().contains("concrete") || state.is(Blocks.OBSIDIAN))
            return 6.0;
        // This comes before the glass and stone tests, so a waterlogged block counts as water.
        if (state.getFluidState().is(FluidTags.WATER))
            return 17.0;
        if (state.is(BlockTags.DIRT) || state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.SAND)
                || state.is(Blocks.GRAVEL) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES))
            return 12.0;
        if (state.getBlock().getDescriptionId().contains("glass"))
            return 14.0;
        if (state.is(BlockTags.LOGS) || state.is(BlockTags.PLANKS) || state.is(BlockTags.WOOL))
            return 25.0;
        // Unknown solid blocks count like stone. Unknown blocks that do not occlude let everything
        // through.
        return state.canOcclude() ? 12.0 : Double.POSITIVE_INFINITY;
    }

    /** Particle class — scales each block's half-value layer. */
    public enum RadiationType {
        /** 2% of gamma's half-value layer. */
        ALPHA(0.02),
        /** 12% of gamma's half-value layer. */
        BETA(0.12),
        GAMMA(1.0);

        /**
         * Multiplied into the half-value layer, so a smaller factor makes each block stop more.
         * Lead against beta is 1.2 * 0.12 = 0.144 cm.
         */
        public final double hvlFactor;

        RadiationType(double hvlFactor) {
            this.hvlFactor = hvlFactor;
        }
    }

    /**
     * Fraction of radiation surviving the block path between two points,
     * {@code [0,1]}. Steps along the ray at sub-block intervals and adds
     * each block's exponent once as it is entered.
     */
    public static double transmission(Level level, Vec3 from, Vec3 to, RadiationType type) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // Under half a block apart, no shielding is considered.
        if (length < 0.5)
            return 1.0;

        // Steps are at most 0.25 blocks apart up to 20 blocks. Beyond that the 80-step cap widens
        // them, e.g. 0.8 blocks over 64.
        int steps = (int) Math.min(80, Math.ceil(length / 0.25));
        double stepLength = length / steps;
        double blockCm = Config.BLOCK_THICKNESS_CM.get();
        double exponent = 0;

        BlockPos last = null;
        // Starts at 1 and stops before steps, so the source and body positions are never sampled.
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(delta.scale((double) i / steps));
            BlockPos bp = BlockPos.containing(p);
            // Consecutive samples in the same block add its exponent only once.
            if (bp.equals(last))
                continue;
            last = bp;
            BlockState state = level.getBlockState(bp);
            double hvl = halfValueLayerCm(state) * type.hvlFactor;
            if (!Double.isInfinite(hvl))
                exponent += blockCm / hvl;
        }
        return Math.pow(0.5, exponent);
    }
}
