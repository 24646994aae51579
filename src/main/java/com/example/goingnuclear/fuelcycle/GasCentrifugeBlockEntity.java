/*
 * Runs an enrichment cascade built as a vertical column of casings. Only the bottom casing does
 * the work and holds the three tanks. Once a second the bottom casing walks upward to count stages
 * and check the spin of each counted casing, then splits a slice of feed into product and tails,
 * using the enrichment that the stage count gives. Every casing hands out a fluid handler that
 * finds the bottom casing through master() on each call, so filling works only on the bottom
 * casing, product drains only at the top and tails only at the bottom. Stage count, enrichment and
 * tank contents go into client packets so any casing's goggle tooltip can show them.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.NuclearFuel;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * One stage of an enrichment cascade. The bottom casing of a column owns the feed, product, and tails
 * tanks; feed fills through the bottom casing, product drains from the top casing and tails from the
 * bottom casing.
 *
 * <p>The cascade length is measured, not configured: the stack of casings above the bottom one is
 * counted each second, up to {@link #MAX_STAGES}.
 */
public class GasCentrifugeBlockEntity extends KineticBlockEntity implements RadioactiveSource, Spillable {

    /** Stress impact of one casing. */
    public static final float IMPACT_PER_RPM = 8f;

    /** Every casing in the column must spin at least this fast for the cascade to run. */
    public static final float MIN_SPEED = 128f;

    /** Separation factor passed to {@link NuclearFuel#enrichmentAfter}. */
    public static final float ALPHA = 1.3f;

    /** Most casings counted as stages of one cascade. */
    public static final int MAX_STAGES = 12;

    /** Feed consumed per second while running, in mB. */
    private static final int FEED_PER_SECOND = 20;

    /**
     * Each tank holds 4000 mB and accepts only its one fluid; the handler's getTankCapacity
     * returns its own literal 4000 rather than asking these tanks.
     */
    private final FluidTank feed = new FluidTank(4000,
            f -> f.getFluid() == ModFluids.URANYL_NITRATE.get());
    private final FluidTank product = new FluidTank(4000,
            f -> f.getFluid() == ModFluids.ENRICHED_URANYL_NITRATE.get());
    private final FluidTank tails = new FluidTank(4000,
            f -> f.getFluid() == ModFluids.DEPLETED_URANYL_NITRATE.get());

    // updated on the bottom casing of the column; the tooltip reads them from there
    private float lastEnrichment;
    /**
     * stages, running and lastEnrichment are written only by the bottom casing's tick; on upper
     * casings they keep their defaults or whatever was last read from a tag. timer counts ticks
     * since this object was created and is not written to the tag.
     */
    private int stages;
    private boolean running;
    private int timer;

    public GasCentrifugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- column --------------------------------------------------------------------

    private boolean isCentrifuge(BlockPos pos) {
        // False while no level is set, so a casing outside a world sees no neighbours and counts
        // as both bottom and top.
        return level != null && level.getBlockEntity(pos) instanceof GasCentrifugeBlockEntity;
    }

    public boolean isBottom() {
        return !isCentrifuge(worldPosition.below());
    }

    public boolean isTop() {
        return !isCentrifuge(worldPosition.above());
    }

    /** The bottom casing of this one's column - the one that owns all three tanks. */
    @Nullable
    public GasCentrifugeBlockEntity master() {
        // Steps down while the block below is another casing; the position where it stops is the
        // bottom casing, which may be this one.
        BlockPos p = worldPosition;
        while (isCentrifuge(p.below())) p = p.below();
        // Null only when no level is set.
        return level != null && level.getBlockEntity(p) instanceof GasCentrifugeBlockEntity gc ? gc : null;
    }

    @Override
    public float calculateStressApplied() {
        // Each casing reports the same fixed impact whatever its speed, and stores it in
        // lastStressApplied, a field of the kinetic base class.
        this.lastStressApplied = IMPACT_PER_RPM;
        return IMPACT_PER_RPM;
    }

    // ---- fluids --------------------------------------------------------------------

    /** Every casing exposes all three tanks of its column. */
    public IFluidHandler handler() {
        // A new handler is built on each call and holds no tank of its own; each method looks up
        // the bottom casing again, so a handler on an upper casing follows the column when casings
        // below it are added or removed.
        return new IFluidHandler() {
            @Override public int getTanks() { return 3; }

            @Override
            public FluidStack getFluidInTank(int t) {
                GasCentrifugeBlockEntity master = master();
                if (master == null) return FluidStack.EMPTY;
                // Index 0 is feed and 1 is product; any other index, including out-of-range ones,
                // falls through to tails.
                return t == 0 ? master.feed.getFluid() : t == 1 ? master.product.getFluid() : master.tails.getFluid();
            }

            @Override public int getTankCapacity(int t) { return 4000; }
            // Only the feed slot on the bottom casing accepts anything, which matches where fill()
            // works.
            @Override public boolean isFluidValid(int t, FluidStack stack) { return t == 0 && isBottom() && stack.getFluid() == ModFluids.URANYL_NITRATE.get(); }

            @Override
            public int fill(FluidStack res, FluidAction a) {
                GasCentrifugeBlockEntity m = master();
                // A fill on any casing other than the bottom one reports 0 mB accepted.
                return m == null || !isBottom() ? 0 : m.feed.fill(res, a);
            }

            @Override
            public FluidStack drain(FluidStack res, FluidAction a) {
                GasCentrifugeBlockEntity m = master();
                if (m == null) return FluidStack.EMPTY;
                // A top casing tries product first; a one-casing column is both top and bottom, so
                // there a stack that suits neither output tank returns empty.
                if (isTop() && m.product.isFluidValid(res)) return m.product.drain(res, a);
                if (isBottom() && m.tails.isFluidValid(res)) return m.tails.drain(res, a);
                return FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int amt, FluidAction a) {
                GasCentrifugeBlockEntity m = master();
                if (m == null) return FluidStack.EMPTY;
                // On a one-casing column an empty product drain falls through to tails, so a drain
                // by amount empties product first and then tails.
                if (isTop()) {
                    FluidStack out = m.product.drain(amt, a);
                    if (!out.isEmpty()) return out;
                }
                return isBottom() ? m.tails.drain(amt, a) : FluidStack.EMPTY;
            }
        };
    }

    // ---- enrichment ----------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Only the server-side bottom casing runs the cascade; upper casings tick just their
        // kinetic base.
        if (level == null || level.isClientSide || !isBottom()) return;
        // Acts once every 20 ticks of this casing's own counter, not of game time.
        if (++timer % 20 != 0) return;

        // walk up to the top casing, stopping at a gap
        int n = 0;
        boolean spinning = true;
        BlockPos p = worldPosition;
        // The walk starts at the bottom casing itself, so n is at least 1. It stops at the first
        // block that is not a casing or after MAX_STAGES; casings above the twelfth are neither
        // counted nor speed-checked.
        while (n < MAX_STAGES && level.getBlockEntity(p) instanceof GasCentrifugeBlockEntity c) {
            n++;
            // Speed is compared by magnitude, so either direction of rotation counts, and one slow
            // casing stops the whole cascade.
            spinning &= Math.abs(c.getSpeed()) >= MIN_SPEED;
            p = p.above();
        }
        this.stages = n;

        // Running needs only spin and some feed, so the cascade reports running even when
        // enrichment is below 3 % or an output tank is too full and nothing moves.
        boolean now = spinning && feed.getFluidAmount() > 0;
        if (now) {
            // The enrichment is recorded only while running; once the column stops, the tooltip
            // keeps the last value.
            float enrichment = NuclearFuel.enrichmentAfter(n, ALPHA);
            this.lastEnrichment = enrichment;
            // Takes at most 20 mB, or all that is left: with 12 mB of feed, per is 12.
            int per = Math.min(FEED_PER_SECOND, feed.getFluidAmount());
            if (enrichment >= 3f) {
                // out is the rounded product share and rest takes the remainder, so out plus rest
                // always equals per. For example, per 20 with a fraction of 0.1 gives out 2 and
                // rest 18.
                int out = Math.round(per * NuclearFuel.productFraction(NuclearFuel.NATURAL, enrichment, 0.25f));
                int rest = per - out;
                // Both outputs must have room before anything moves; otherwise the feed stays
                // untouched for this second instead of being split in part.
                if (product.getCapacity() - product.getFluidAmount() >= out
                        && tails.getCapacity() - tails.getFluidAmount() >= rest) {
                    feed.drain(per, IFluidHandler.FluidAction.EXECUTE);
                    product.fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), out), IFluidHandler.FluidAction.EXECUTE);
                    tails.fill(new FluidStack(ModFluids.DEPLETED_URANYL_NITRATE.get(), rest), IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
        running = now;
        // Clients get the tanks and stats every second, so the goggles follow them.
        notifyUpdate();
    }

    // ---- radiation -----------------------------------------------------------------

    @Override
    public int radioactiveVolume() {
        return feed.getFluidAmount() + product.getFluidAmount() + tails.getFluidAmount();
    }

    @Override
    public RadioSources.Emission emission() {
        int v = radioactiveVolume();
        // Every millibucket in any of the three tanks counts the same: 1000 mB in total gives a
        // first value of 3.0e8, and empty tanks give NONE.
        return v <= 0 ? RadioSources.Emission.NONE : new RadioSources.Emission(v * 300_000.0, 0L, 0.0, 0.1, 0.1, false);
    }

    // ---- goggles -------------------------------------------------------------------

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // The kinetic base adds its lines first; when no bottom casing is found, only those lines
        // remain.
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        GasCentrifugeBlockEntity m = master();
        if (m == null) return true;

        tooltip.add(Component.literal("    ").append(Component.translatable("block.goingnuclear.gas_centrifuge")));
        // All values are read from the bottom casing, because only its fields are updated.
        tooltip.add(row("fuelcycle.goingnuclear.stages", String.valueOf(m.stages), ChatFormatting.AQUA));
        // Shown green from 3 %, the same threshold at which the tick starts to produce.
        tooltip.add(row("fuelcycle.goingnuclear.enrichment", String.format("%.2f %%", m.lastEnrichment),
                m.lastEnrichment >= 3f ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltip.add(row("fuelcycle.goingnuclear.feed", m.feed.getFluidAmount() + " mB", ChatFormatting.YELLOW));
        tooltip.add(row("fuelcycle.goingnuclear.product", m.product.getFluidAmount() + " mB", ChatFormatting.GREEN));
        tooltip.add(row("fuelcycle.goingnuclear.tails", m.tails.getFluidAmount() + " mB", ChatFormatting.GRAY));
        return true;
    }

    private static Component row(String key, String value, ChatFormatting color) {
        return Component.literal("     ").append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ")).append(Component.literal(value).withStyle(color));
    }

    // ---- persistence ---------------------------------------------------------------

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Stats and all three tanks go into both saves and client packets, because the
        // clientPacket flag is never checked.
        tag.putBoolean("Running", running);
        tag.putFloat("Enrichment", lastEnrichment);
        tag.putInt("Stages", stages);
        // Tank contents go into client packets too, for the goggles.
        tag.put("Feed", write(feed, registries));
        tag.put("Product", write(product, registries));
        tag.put("Tails", write(tails, registries));
    }

    /**
     * Wraps one tank's contents in its own compound so that each tank gets its own key.
     */
    private static CompoundTag write(FluidTank t, HolderLookup.Provider r) {
        CompoundTag c = new CompoundTag();
        t.writeToNBT(r, c);
        return c;
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        running = tag.getBoolean("Running");
        lastEnrichment = tag.getFloat("Enrichment");
        stages = tag.getInt("Stages");
        // getCompound gives an empty compound for a missing key, so read does not fail on an
        // absent tank entry.
        feed.readFromNBT(registries, tag.getCompound("Feed"));
        product.readFromNBT(registries, tag.getCompound("Product"));
        tails.readFromNBT(registries, tag.getCompound("Tails"));
    }
}
