/*
 * Keeps a static concurrent set of registered reactor controllers and answers two proximity
 * queries: which controllers are near a position, and which players are near an event. Both
 * compare the distance from SableCompat.distSqr with the radius squared.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.compat.SableCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The running reactors, for dose and desks, and the advancements awarded near an event. */
public final class Radiation {

    /**
     * A concurrent key set allows registering and removal while another thread iterates; adding a
     * controller that is already registered has no effect.
     */
    private static final Set<ReactorControllerBlockEntity> REACTORS = ConcurrentHashMap.newKeySet();

    private Radiation() {
    }

    public static void register(ReactorControllerBlockEntity be) {
        REACTORS.add(be);
    }

    public static void unregister(ReactorControllerBlockEntity be) {
        REACTORS.remove(be);
    }

    /** Registered controllers of this level within radius of pos. */
    public static List<ReactorControllerBlockEntity> nearbyReactors(Level level, BlockPos pos, double radius) {
        List<ReactorControllerBlockEntity> out = new ArrayList<>();
        Vec3 at = Vec3.atCenterOf(pos);
        // Controllers in other levels are skipped; with radius 16, a controller counts when its
        // squared distance is at most 256.
        for (ReactorControllerBlockEntity be : REACTORS)
            if (be.getLevel() == level
                    && SableCompat.distSqr(level, Vec3.atCenterOf(be.getBlockPos()), at) <= radius * radius)
                out.add(be);
        return out;
    }

    /** Awards the advancement goingnuclear:id to every player within radius of pos. */
    public static void awardNear(ServerLevel level, BlockPos pos, double radius, String id) {
        AdvancementHolder adv = level.getServer().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath(GoingNuclear.MODID, id));
        // If that advancement is not loaded, nothing is awarded.
        if (adv == null) return;
        Vec3 at = Vec3.atCenterOf(pos);
        // Awarding every remaining criterion completes the advancement; a player who already has
        // it has no criteria left and gets nothing new.
        for (ServerPlayer p : level.players())
            if (SableCompat.distSqr(level, p.position(), at) <= radius * radius)
                for (String c : p.getAdvancements().getOrStartProgress(adv).getRemainingCriteria())
                    p.getAdvancements().award(adv, c);
    }
}
