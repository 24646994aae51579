package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.registry.ModFluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Spent fuel solution with the activity it carries, split into short-, medium- and long-lived parts
 * that decay with their own half-lives.
 */
public class SpentFuelStore {

    /** Waste handed from one store to another, with its activity. */
    public record Transfer(int amount, double shortBq, double mediumBq, double longBq) {}

    /** Activity of fresh waste per mB; the short-lived part must fall 100-fold to the cooled limit of 1e9. */
    private static final double FRESH_SHORT = 1e11, FRESH_MEDIUM = 1e9, FRESH_LONG = 1e8;
    /** Half-lives in ticks: one minute (fresh waste cools in about seven), one hour, a hundred days. */
    private static final double HALF_SHORT = 1200, HALF_MEDIUM = 72_000, HALF_LONG = 2_400_000;
    /** Bq per unit of decay heat: a bucket of fresh waste gives about 0.1. */
    private static final double BQ_PER_HEAT = 1e15;

    public final FluidTank tank;
    public double shortBq, mediumBq, longBq;

    public SpentFuelStore(int capacity) {
        tank = new FluidTank(capacity, fs -> fs.getFluid() == ModFluids.SPENT_FUEL_SOLUTION.get());
    }

    /** Adds fresh waste; returns the mB taken. */
    public int addFresh(int mB, boolean simulate) {
        int n = Math.min(mB, tank.getCapacity() - tank.getFluidAmount());
        if (n <= 0) return 0;
        if (!simulate) {
            tank.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), n), IFluidHandler.FluidAction.EXECUTE);
            shortBq += n * FRESH_SHORT;
            mediumBq += n * FRESH_MEDIUM;
            longBq += n * FRESH_LONG;
        }
        return n;
    }

    /** Takes in a transfer; activity follows the share that fits. */
    public void give(Transfer t) {
        if (t.amount() <= 0) return;
        int in = tank.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), t.amount()), IFluidHandler.FluidAction.EXECUTE);
        double f = in / (double) t.amount();
        shortBq += t.shortBq() * f;
        mediumBq += t.mediumBq() * f;
        longBq += t.longBq() * f;
    }

    /** Removes up to mB with its proportional share of the activity. */
    public Transfer take(int mB) {
        int held = tank.getFluidAmount();
        int n = Math.min(mB, held);
        if (n <= 0) return new Transfer(0, 0, 0, 0);
        double f = n / (double) held;
        Transfer t = new Transfer(n, shortBq * f, mediumBq * f, longBq * f);
        shortBq -= t.shortBq();
        mediumBq -= t.mediumBq();
        longBq -= t.longBq();
        tank.drain(n, IFluidHandler.FluidAction.EXECUTE);
        return t;
    }

    public void decay(int ticks) {
        shortBq *= Math.pow(0.5, ticks / HALF_SHORT);
        mediumBq *= Math.pow(0.5, ticks / HALF_MEDIUM);
        longBq *= Math.pow(0.5, ticks / HALF_LONG);
    }

    public double totalBq() {
        return shortBq + mediumBq + longBq;
    }

    /** Decay heat in pool units (the pool boils 40 mB per second per unit). */
    public double heat() {
        return totalBq() / BQ_PER_HEAT;
    }

    public double shortPerMb() {
        int held = tank.getFluidAmount();
        return held <= 0 ? 0 : shortBq / held;
    }

    /** The held activity times the shielding factor (1 = unshielded). */
    public RadioSources.Emission emission(double shielding) {
        double bq = totalBq() * shielding;
        return bq <= 0 ? RadioSources.Emission.NONE : new RadioSources.Emission(bq, 0L, 0.05, 0.35, 0.6, false);
    }

    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("Waste", tank.writeToNBT(registries, new CompoundTag()));
        tag.putDouble("ShortBq", shortBq);
        tag.putDouble("MediumBq", mediumBq);
        tag.putDouble("LongBq", longBq);
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        tank.readFromNBT(registries, tag.getCompound("Waste"));
        shortBq = tag.getDouble("ShortBq");
        mediumBq = tag.getDouble("MediumBq");
        longBq = tag.getDouble("LongBq");
    }
}
