/*
 * Runs a kinetic reprocessing plant. On the server, every 20 ticks it ages the spent-fuel feed and
 * the waste stream's activity, then tries one batch sized by shaft speed. A batch uses nitric acid
 * and feed and splits the fuel 80/6/14 into uranyl nitrate, plutonium nitrate and high-level waste
 * tanks, carrying sub-mB remainders to later batches. Feed arrives from a neighbouring pool
 * through freeSpace/receive or through the fluid handler, which also takes acid and lets pipes
 * drain the three products. Activity of the waste and plutonium streams is kept in fields, added
 * per batch and scaled down on every drain. That activity, the feed's and a per-mB figure for
 * uranyl nitrate make up the emission.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Reprocessing plant: dissolves cooled spent fuel in nitric acid and separates
 * it into uranyl nitrate, plutonium nitrate and high-level waste. Throughput is
 * set by shaft speed; without enough speed or acid it simply stops processing.
 */
public class ReprocessingPlantBlockEntity extends KineticBlockEntity implements RadioactiveSource, Spillable, CooledWasteSink {
    /**
     * Result of the last cycle: IDLE means an empty feed, and TOO_HOT, SLOW, NO_ACID and FULL each
     * name the check that stopped the batch, in the order work() tests them.
     */
    public enum Status { IDLE, RUNNING, TOO_HOT, NO_ACID, SLOW, FULL }

    /**
     * Stress reported to the kinetic network, the same at every shaft speed.
     */
    public static final float IMPACT_PER_RPM = 6f;
    /**
     * Below this absolute speed work() returns SLOW; at exactly 64 RPM a batch runs at the base
     * rate.
     */
    public static final float MIN_SPEED = 64f;
    /**
     * Also the feed store's capacity, so freeSpace() reports the room left in the feed tank.
     */
    public static final int WASTE_CAPACITY = 4000;
    private static final int BATCH_PER_SECOND = 10; // mB per second at minimum speed

    /**
     * Percent split of each dissolved batch; the three sum to 100, so every mB of fuel becomes
     * product apart from the sub-mB carry.
     */
    public static final int URANIUM_PARTS = 80;
    public static final int PLUTONIUM_PARTS = 6;
    public static final int WASTE_PARTS = 14;

    /** 0.5 mB HNO₃ per mB of dissolved fuel. */
    private static final double ACID_PER_FUEL = 0.5;
    private static final double SHIELDING = 0.05;

    /**
     * Holds the fuel and its short, medium and long-lived activity; decay ages it and take hands a
     * share out with each batch.
     */
    final SpentFuelStore feed = new SpentFuelStore(WASTE_CAPACITY);
    /**
     * Each tank accepts only its own fluid, so FluidTank.fill returns 0 for anything else.
     */
    private final FluidTank acid = new FluidTank(4000, fs -> fs.getFluid() == ModFluids.NITRIC_ACID.get());
    private final FluidTank uranium = new FluidTank(4000, fs -> fs.getFluid() == ModFluids.URANYL_NITRATE.get());
    private final FluidTank plutonium = new FluidTank(2000, fs -> fs.getFluid() == ModFluids.PLUTONIUM_NITRATE.get());
    /** Dissolved fission products — a radioactive output. */
    private final FluidTank highLevel = new FluidTank(2000, fs -> fs.getFluid() == ModFluids.HIGH_LEVEL_WASTE.get());

    /** Activity carried by the products: the waste stream takes the fission
     *  products, the plutonium stream most of the long-lived activity. */
    private double wasteBq;
    /**
     * Activity of the plutonium stream; like wasteBq it grows with each batch and shrinks in
     * take() as its tank drains, but only wasteBq also decays in tick.
     */
    private double plutoniumBq;
    /** Sub-mB carry of fractional product output, so no material is destroyed
     *  by rounding at slow shaft speeds. */
    private double carryU, carryPu, carryW;

    /**
     * Recomputed every cycle and sent to clients for the goggle tooltip.
     */
    private Status status = Status.IDLE;
    /**
     * Counts server ticks so work runs on every twentieth one.
     */
    private int timer;

    public ReprocessingPlantBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public float calculateStressApplied() {
        this.lastStressApplied = IMPACT_PER_RPM;
        return IMPACT_PER_RPM;
    }

    @Override
    public int freeSpace() {
        // Room left in the feed tank; the pool's cask transfer offers at most this, capped at 500
        // mB.
        return WASTE_CAPACITY - feed.tank.getFluidAmount();
    }

    @Override
    public void receive(SpentFuelStore.Transfer transfer) {
        // Adds the fuel and its activity to the feed; setChanged marks the block entity for
        // saving.
        feed.give(transfer);
        setChanged();
    }

    /** Any output drain removes activity proportionally to the drained share. */
    private FluidStack take(FluidTank tank, int amount, IFluidHandler.FluidAction action) {
        // Amount before the drain, needed for the share left behind.
        int available = tank.getFluidAmount();
        FluidStack out = tank.drain(amount, action);
        // Only a real, non-empty drain changes activity; simulated drains and empty tanks leave
        // the Bq fields untouched.
        if (action.execute() && !out.isEmpty() && available > 0) {
            // Share still in the tank: draining 250 of 1000 mB leaves 0.75, so 4e6 Bq of waste
            // becomes 3e6 Bq; uranyl nitrate has no Bq field to scale.
            double frac = (double) (available - out.getAmount()) / available;
            if (tank == highLevel) wasteBq *= frac;
            else if (tank == plutonium) plutoniumBq *= frac;
            setChanged();
        }
        return out;
    }

    private final IFluidHandler handler = new IFluidHandler() {
        // Index order: 0 feed, 1 acid, 2 uranyl nitrate, 3 plutonium nitrate, 4 high-level waste.
        @Override public int getTanks() { return 5; }

        private FluidTank tank(int i) {
            return switch (i) {
                case 0 -> feed.tank;
                case 1 -> acid;
                case 2 -> uranium;
                case 3 -> plutonium;
                // Any index other than 0 to 3, negatives included, maps to the high-level waste
                // tank.
                default -> highLevel;
            };
        }

        @Override public FluidStack getFluidInTank(int i) { return tank(i).getFluid(); }
        @Override public int getTankCapacity(int i) { return tank(i).getCapacity(); }
        // Only the two input tanks report a fluid as valid; output tanks answer false even for
        // their own product.
        @Override public boolean isFluidValid(int i, FluidStack s) { return (i == 0 || i == 1) && tank(i).isFluidValid(s); }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Fluid the feed tank accepts goes through addFresh, which takes the simulate flag
            // itself; every other fluid falls to the acid tank, whose filter returns 0 for
            // anything but nitric acid.
            if (feed.tank.isFluidValid(resource)) {
                int added = feed.addFresh(resource.getAmount(), action.simulate());
                // Only real fills mark the block entity changed; simulated ones leave no trace.
                if (added > 0 && action.execute()) setChanged();
                return added;
            }
            int added = acid.fill(resource, action);
            if (added > 0 && action.execute()) setChanged();
            return added;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            Fluid fluid = resource.getFluid();
            // Draining by fluid type picks the product tank; feed and acid can't be drained this
            // way, and any other fluid gives EMPTY.
            if (fluid == ModFluids.URANYL_NITRATE.get()) return take(uranium, resource.getAmount(), action);
            if (fluid == ModFluids.PLUTONIUM_NITRATE.get()) return take(plutonium, resource.getAmount(), action);
            if (fluid == ModFluids.HIGH_LEVEL_WASTE.get()) return take(highLevel, resource.getAmount(), action);
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            // Untyped drains take from the first non-empty tank in this order, so uranyl nitrate
            // goes before plutonium nitrate and waste, and one call never mixes fluids.
            for (FluidTank t : new FluidTank[]{uranium, plutonium, highLevel}) {
                if (t.getFluidAmount() > 0) return take(t, maxDrain, action);
            }
            return FluidStack.EMPTY;
        }
    };

    public IFluidHandler handler() { return handler; }

    @Override
    public void tick() {
        super.tick();
        // Processing and decay run only on the server; clients just show synced data.
        if (level == null || level.isClientSide) return;
        // One cycle per 20 ticks; the decay and batch rates below are per cycle.
        if (++timer % 20 != 0) return;
        // Ages the feed by the 20 ticks since the last cycle.
        feed.decay(20);
        // The plant's own inventory ages too, with a ten-hour half-life.
        wasteBq *= Math.pow(0.5, 20 / 720_000.0);
        // Status comes from whichever check ended work(), so a stalled plant still reports why.
        status = work();
        // Clients get the status and tanks every cycle, so the goggles follow processing and pipes.
        notifyUpdate();
    }

    private Status work() {
        if (feed.tank.getFluidAmount() <= 0) return Status.IDLE;
        // Feed whose short-lived activity is at or above 1e9 Bq per mB isn't processed, the same
        // figure as the pool's cooled limit.
        if (feed.shortPerMb() >= 1e9) return Status.TOO_HOT;
        // Only the magnitude of rotation counts, not its direction.
        float speed = Math.abs(getSpeed());
        if (speed < MIN_SPEED) return Status.SLOW;
        // Batch grows linearly with speed up to four times the base: 128 RPM gives 10 × 2 = 20 mB,
        // 256 RPM or more gives 40 mB, always capped at the feed on hand.
        int batch = Math.min(feed.tank.getFluidAmount(),
                (int) (BATCH_PER_SECOND * Math.min(4f, speed / MIN_SPEED)));
        // Acid is rounded up, so a 3 mB batch needs ceil(1.5) = 2 mB; with less in the tank the
        // batch waits as NO_ACID.
        int acidNeed = (int) Math.ceil(batch * ACID_PER_FUEL);
        if (acid.getFluidAmount() < acidNeed) return Status.NO_ACID;

        // Carry-corrected outputs; the batch only runs if every product fits.
        double uTotal = carryU + batch * URANIUM_PARTS / 100.0;
        double puTotal = carryPu + batch * PLUTONIUM_PARTS / 100.0;
        double wTotal = carryW + batch * WASTE_PARTS / 100.0;
        // A hair added before truncation, so a carry summing to a whole mB by float steps counts as whole.
        int uInt = (int) (uTotal + 1e-9), puInt = (int) (puTotal + 1e-9), wInt = (int) (wTotal + 1e-9);
        // All three outputs are checked before anything is used, so a full tank stops the batch
        // with no acid, feed or carry spent.
        if (space(uranium) < uInt || space(plutonium) < puInt || space(highLevel) < wInt) {
            return Status.FULL;
        }

        // Carries change only after the fit check passes: a 3 mB batch gives 2.4, 0.18 and 0.42
        // mB, fills 2 mB of uranyl nitrate and keeps 0.4, 0.18 and 0.42 for later.
        carryU = uTotal - uInt;
        carryPu = puTotal - puInt;
        carryW = wTotal - wInt;

        acid.drain(acidNeed, IFluidHandler.FluidAction.EXECUTE);
        // The transfer brings the fuel's share of each activity class, split between the two
        // tracked streams below.
        var xfer = feed.take(batch);
        // Fission products and a tenth of the long-lived activity go to the
        // waste; the rest of the long-lived activity follows the plutonium.
        wasteBq += xfer.shortBq() + xfer.mediumBq() + 0.1 * xfer.longBq();
        // Uranyl nitrate receives none of the transferred activity.
        plutoniumBq += 0.9 * xfer.longBq();
        // Zero fills are skipped, since a carry may not yet add up to a whole mB.
        if (uInt > 0) uranium.fill(new FluidStack(ModFluids.URANYL_NITRATE.get(), uInt), IFluidHandler.FluidAction.EXECUTE);
        if (puInt > 0) plutonium.fill(new FluidStack(ModFluids.PLUTONIUM_NITRATE.get(), puInt), IFluidHandler.FluidAction.EXECUTE);
        if (wInt > 0) highLevel.fill(new FluidStack(ModFluids.HIGH_LEVEL_WASTE.get(), wInt), IFluidHandler.FluidAction.EXECUTE);
        // The award goes out only in cycles that produce at least 1 mB of plutonium nitrate.
        if (puInt > 0 && level instanceof ServerLevel sl) {
            Radiation.awardNear(sl, worldPosition, 24.0, "plutonium");
        }
        return Status.RUNNING;
    }

    private static int space(FluidTank tank) {
        return tank.getCapacity() - tank.getFluidAmount();
    }

    public Status status() { return status; }

    @Override
    public int radioactiveVolume() {
        // Counts the feed and all three product tanks, but not the acid.
        return feed.tank.getFluidAmount() + uranium.getFluidAmount()
                + plutonium.getFluidAmount() + highLevel.getFluidAmount();
    }

    @Override
    public RadioSources.Emission emission() {
        // Uranyl nitrate has no tracked Bq and adds a fixed 300000 Bq per mB.
        double bq = feed.totalBq() + wasteBq + plutoniumBq + uranium.getFluidAmount() * 300000.0;
        // With nothing active, NONE is returned rather than a zero emission.
        if (bq <= 0) return RadioSources.Emission.NONE;
        return new RadioSources.Emission(bq, 0L, 0.0, 0.1, 0.05, false);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // The kinetic lines come before the plant's own rows.
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.literal("    ").append(Component.translatable("block.goingnuclear.reprocessing_plant")));
        // Gray when idle, green when running, gold for every stalled status.
        ChatFormatting c = switch (status) {
            case IDLE -> ChatFormatting.GRAY;
            case RUNNING -> ChatFormatting.GREEN;
            default -> ChatFormatting.GOLD;
        };
        // The key is built from the lowercased enum name, so each Status needs a matching
        // translation.
        tooltip.add(row("fuelcycle.goingnuclear.status",
                Component.translatable("fuelcycle.goingnuclear.reprocessing." + status.name().toLowerCase(Locale.ROOT)), c));
        tooltip.add(row("fuelcycle.goingnuclear.waste", Component.literal(feed.tank.getFluidAmount() + " mB"), ChatFormatting.YELLOW));
        // The cooling row appears only while the feed is too hot to process, using the same test
        // as work().
        if (feed.tank.getFluidAmount() > 0 && feed.shortPerMb() >= 1e9) {
            // Shows 1e11 divided by short-lived Bq per mB: 100 % at the 1e9 limit, 50 % at 2e9;
            // max() guards the division.
            tooltip.add(row("fuelcycle.goingnuclear.cooling",
                    Component.literal(String.format("%.0f %%", 1e11 / Math.max(1e-9, feed.shortPerMb()))),
                    ChatFormatting.GOLD));
        }
        tooltip.add(row("fluid_type.goingnuclear.nitric_acid", Component.literal(acid.getFluidAmount() + " mB"), ChatFormatting.GRAY));
        tooltip.add(row("fluid_type.goingnuclear.uranyl_nitrate", Component.literal(uranium.getFluidAmount() + " mB"), ChatFormatting.GREEN));
        tooltip.add(row("fluid_type.goingnuclear.plutonium_nitrate", Component.literal(plutonium.getFluidAmount() + " mB"), ChatFormatting.DARK_GREEN));
        tooltip.add(row("fluid_type.goingnuclear.high_level_waste", Component.literal(highLevel.getFluidAmount() + " mB"), ChatFormatting.RED));
        return true;
    }

    private static Component row(String key, Component value, ChatFormatting color) {
        // The value is copied before styling, so the caller's component keeps its own style.
        return Component.literal("     ").append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ")).append(value.copy().withStyle(color));
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Status and tank contents go to both disk and client packets, so goggles match the
        // server.
        tag.putString("Status", status.name());
        CompoundTag feedTag = new CompoundTag();
        feed.save(feedTag, registries);
        tag.put("Feed", feedTag);
        tag.put("Acid", acid.writeToNBT(registries, new CompoundTag()));
        tag.put("Uranium", uranium.writeToNBT(registries, new CompoundTag()));
        tag.put("Plutonium", plutonium.writeToNBT(registries, new CompoundTag()));
        tag.put("HighLevel", highLevel.writeToNBT(registries, new CompoundTag()));
        // Activity and carries go only to disk, never into client packets.
        if (!clientPacket) {
            tag.putDouble("WasteBq", wasteBq);
            tag.putDouble("PlutoniumBq", plutoniumBq);
            tag.putDouble("CarryU", carryU);
            tag.putDouble("CarryPu", carryPu);
            tag.putDouble("CarryW", carryW);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing or unknown status name falls back to IDLE instead of failing the load.
        try { status = Status.valueOf(tag.getString("Status")); } catch (IllegalArgumentException e) { status = Status.IDLE; }
        feed.load(tag.getCompound("Feed"), registries);
        acid.readFromNBT(registries, tag.getCompound("Acid"));
        uranium.readFromNBT(registries, tag.getCompound("Uranium"));
        plutonium.readFromNBT(registries, tag.getCompound("Plutonium"));
        highLevel.readFromNBT(registries, tag.getCompound("HighLevel"));
        // Client packets carry no activity or carry, so a client leaves these fields as they were.
        if (!clientPacket) {
            wasteBq = tag.getDouble("WasteBq");
            plutoniumBq = tag.getDouble("PlutoniumBq");
            carryU = tag.getDouble("CarryU");
            carryPu = tag.getDouble("CarryPu");
            carryW = tag.getDouble("CarryW");
        }
    }
}
