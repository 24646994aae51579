package com.example.goingnuclear.radiation;

import com.example.goingnuclear.fuelcycle.WasteCanisterBlock;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The radiation sources: their activity, their emission mix (alpha, beta,
 * gamma) and whether they are inhalable dust.
 *
 * <p>Item decay is computed from a recorded birth tick ({@link RadioactiveData}).
 */
public final class RadioSources {

    private RadioSources() {
    }

    /** The emitter header: activity plus alpha/beta/gamma weights. */
    public record Emission(double activityBq, long halfLifeTicks, double alpha, double beta, double gamma, boolean dust) {
        public static final Emission NONE = new Emission(0, 0, 0, 0, 0, false);

        /**
         * NONE, and any stack whose decayed activity reached 0, both count as no emission.
         */
        public boolean isNone() {
            return activityBq <= 0;
        }
    }

    /** Activity per item or block, Bq. */
    public static final double NATURAL_URANIUM_BQ = 2.5e8; // raw/crushed/yellowcake
    public static final double ORE_BLOCK_BQ = 1.0e8;

    /**
     * Ore is the same mix as raw uranium, with less activity per block.
     */
    private static final Emission RAW = new Emission(NATURAL_URANIUM_BQ, 0, 0.55, 0.30, 0.15, false);
    private static final Emission ORE = new Emission(ORE_BLOCK_BQ, 0, 0.55, 0.30, 0.15, false);
    /**
     * The same as RAW except for dust = true, which adds inhaled alpha dose when carried.
     */
    private static final Emission DUST = new Emission(NATURAL_URANIUM_BQ, 0, 0.55, 0.30, 0.15, true);
    private static final Emission PUDDLE = new Emission(6.0e7, 0, 0, 0.50, 0.50, false);
    private static final Emission SLAG = new Emission(4.0e10, 0, 0, 0.30, 0.70, false);
    private static final Emission MOLTEN = new Emission(1.2e11, 0, 0, 0.30, 0.70, false);
    private static final Emission DEBRIS = new Emission(8.0e9, 0, 0.10, 0.40, 0.50, false);
    private static final Emission CANISTER = new Emission(3.0e10, 0, 0, 0.05, 0.90, false);

    /** Radiated value of an item stack at game-tick {@code now}. */
    public static Emission of(ItemStack stack, long now) {
        if (stack.isEmpty())
            return Emission.NONE;
        Item item = stack.getItem();
        Emission base;
        if (item == ModItems.RAW_URANIUM.get()) {
            base = RAW;
        } else if (item == ModItems.URANIUM_ORE.get() || item == ModItems.DEEPSLATE_URANIUM_ORE.get()) {
            base = ORE;
        } else if (item == ModItems.VITRIFIED_WASTE.get()) {
            base = CANISTER; // loose canisters radiate like an unsealed placed one
        } else if (item == ModItems.CRUSHED_URANIUM_ORE.get() || item == ModItems.YELLOWCAKE.get()
                || item == ModItems.INCOMPLETE_YELLOWCAKE.get()) {
            base = DUST;
        } else {
            return Emission.NONE;
        }
        RadioactiveData data = stack.get(RadioactiveData.TYPE.get());
        // A stack without data is treated as new. If now is before the birth tick, the age is
        // clamped to 0.
        long age = data == null ? 0 : Math.max(0, now - data.bornTick());
        // Scales with stack size. 64 raw uranium is 1.6e10 Bq.
        double activity = RadiationPhysics.decayedActivity(base.activityBq(), age, base.halfLifeTicks()) * stack.getCount();
        return new Emission(activity, base.halfLifeTicks(), base.alpha(), base.beta(), base.gamma(), base.dust());
    }

    /** Radiated value of a placed block (block entities are folded in separately by the handler). */
    public static Emission ofState(BlockState state) {
        if (state.is(ModBlocks.VITRIFIED_WASTE.get()))
            return state.getValue(WasteCanisterBlock.SEALED) ? Emission.NONE : CANISTER;
        return ofBlock(state.getBlock());
    }

    /** Radiated value of a placed block with no block entity. */
    public static Emission ofBlock(Block block) {
        if (block == ModBlocks.URANIUM_ORE.get() || block == ModBlocks.DEEPSLATE_URANIUM_ORE.get()) return ORE;
        if (block == ModBlocks.CONTAMINATION.get()) return PUDDLE;
        if (block == ModBlocks.COOLED_CORIUM.get()) return SLAG;
        if (block == ModBlocks.CORIUM.get()) return MOLTEN;
        if (block == ModBlocks.REACTOR_DEBRIS.get()) return DEBRIS;
        return Emission.NONE;
    }
}
