/*
 * Keeps one level's fallout deposits as saved data: get finds the instance in the level's data
 * storage or makes an empty one, deposit appends an entry and marks the data dirty so it is
 * written out, and at sums every deposit's contribution at a point. save and load use a "Deposits"
 * list of compounds with X, Z, Peak and Radius.
 */
package com.example.goingnuclear.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Fallout on the ground of one level: deposits that fall off linearly from their centre. The
 * concentration is what RadiationHandler adds as gamma before the dose time scale.
 */
public class Fallout extends SavedData {

    private static final String NAME = "goingnuclear_fallout";
    /**
     * New empty data on first use, load when a saved file exists; no data fixer type is given.
     */
    private static final SavedData.Factory<Fallout> FACTORY = new SavedData.Factory<>(Fallout::new, Fallout::load, null);

    /** Each deposit is {x, z, peak concentration, radius}. */
    private final List<double[]> deposits = new ArrayList<>();

    public static Fallout get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /**
     * Each deposit forms a cone; for example peak 10 and radius 20 give 7.5 at 5 blocks out and
     * nothing at 20 or beyond. Overlapping deposits add up, an empty list gives 0, and every call
     * walks all deposits.
     */
    public double at(double x, double z) {
        double c = 0;
        for (double[] d : deposits) {
            double dist = Math.sqrt((x - d[0]) * (x - d[0]) + (z - d[1]) * (z - d[1]));
            if (dist < d[3]) c += d[2] * (1 - dist / d[3]);
        }
        return c;
    }

    /**
     * Deposits are never merged, faded or removed here; each call adds one more entry.
     */
    public void deposit(double x, double z, double peak, double radius) {
        deposits.add(new double[]{x, z, peak, radius});
        setDirty();
    }

    /**
     * Rebuilds the list in saved order from the compounds written by save.
     */
    private static Fallout load(CompoundTag tag, HolderLookup.Provider registries) {
        Fallout f = new Fallout();
        ListTag list = tag.getList("Deposits", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag d = list.getCompound(i);
            f.deposits.add(new double[]{d.getDouble("X"), d.getDouble("Z"), d.getDouble("Peak"), d.getDouble("Radius")});
        }
        return f;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (double[] d : deposits) {
            CompoundTag t = new CompoundTag();
            t.putDouble("X", d[0]);
            t.putDouble("Z", d[1]);
            t.putDouble("Peak", d[2]);
            t.putDouble("Radius", d[3]);
            list.add(t);
        }
        tag.put("Deposits", list);
        return tag;
    }
}
