package com.example.goingnuclear.compat;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Optional Sable integration: every Sable class mention lives in the
 * nested Impl, which is only loaded when the mod is present. Without it,
 * the position math collapses to identity and plain distances.
 */
public final class SableCompat {

    /**
     * This is evaluated once at class load; a mod list that is not yet available counts as Sable
     * being absent.
     */
    private static final boolean LOADED = ModList.get() != null && ModList.get().isLoaded("sable");

    private SableCompat() {
    }

    public static boolean loaded() {
        return LOADED;
    }

    /** A point projected out of its sub-level into world space; identity
     *  without Sable. */
    public static Vec3 global(Level level, Vec3 pos) {
        return LOADED ? Impl.global(level, pos) : pos;
    }

    /** A block position's projected world position, as the containing
     *  block; identity without Sable. */
    public static BlockPos global(Level level, BlockPos pos) {
        // Projecting the block centre and then taking the containing block keeps float error from
        // flooring the result into a neighbour.
        return LOADED ? BlockPos.containing(Impl.global(level, Vec3.atCenterOf(pos))) : pos;
    }

    /** World-space box around the block's projected position, inflated
     *  by the radius. */
    public static AABB around(Level level, BlockPos pos, double radius) {
        // The box is the one block at the projected position, grown by the radius on every side.
        return new AABB(global(level, pos)).inflate(radius);
    }

    /** A global point in the local coordinates of the sub-level containing
     *  anchor; unchanged when anchor isn't on one. */
    public static Vec3 toLocal(Level level, BlockPos anchor, Vec3 global) {
        // Without Sable, no point is on a sub-level, so the global point is returned as is.
        return LOADED ? Impl.toLocal(level, anchor, global) : global;
    }

    /** Squared distance measured with sub-levels taken into account; plain
     *  distance without Sable. */
    public static double distSqr(Level level, Vec3 a, Vec3 b) {
        // Without Sable, this is the plain Euclidean squared distance.
        return LOADED ? Impl.distSqr(level, a, b) : a.distanceToSqr(b);
    }

    /** Is this block part of a sub-level (ship)? */
    public static boolean onShip(Level level, BlockPos pos) {
        // The short-circuit keeps Impl from loading when Sable is absent.
        return LOADED && Impl.onShip(level, pos);
    }

    /** Confined here so the class loads only when Sable is present. */
    private static final class Impl {
        private static Vec3 global(Level level, Vec3 pos) {
            return SableCompanion.INSTANCE.projectOutOfSubLevel(level, pos);
        }

        private static Vec3 toLocal(Level level, BlockPos anchor, Vec3 global) {
            SubLevelAccess ship = SableCompanion.INSTANCE.getContaining(level, anchor);
            // When the anchor lies on no sub-level, the point is returned unchanged.
            return ship == null ? global : ship.logicalPose().transformPositionInverse(global);
        }

        private static double distSqr(Level level, Vec3 a, Vec3 b) {
            return SableCompanion.INSTANCE.distanceSquaredWithSubLevels(level, a, b);
        }

        private static boolean onShip(Level level, BlockPos pos) {
            return SableCompanion.INSTANCE.getContaining(level, pos) != null;
        }
    }
}
