/*
 * Keeps a client-side map of assembled reactors, keyed by controller position, and uses it on
 * every client tick to spawn steam or smoke and to ring an alarm. update and remove write the map,
 * and onClientTick reads it, clearing it when no level is loaded. Because the map is a
 * ConcurrentHashMap, entries may be added or removed while forEach is walking it.
 */
package com.example.goingnuclear.reactor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client side: steam or smoke over hot reactors and an alarm while scrammed. */
public final class ReactorEffects {

    /**
     * Keeps only the two values the effects need; flux and rbmk reach update but are not stored.
     */
    private record Tracked(float temperature, boolean scram) {}

    /**
     * Keyed by controller position, so a second update for the same reactor replaces its entry
     * instead of adding one.
     */
    private static final Map<BlockPos, Tracked> REACTORS = new ConcurrentHashMap<>();

    private ReactorEffects() {
    }

    /** Called with each synced controller update; unassembled reactors are dropped. */
    public static void update(BlockPos pos, boolean assembled, float temperature, float flux, boolean scram, boolean rbmk) {
        // immutable() copies a possibly mutable position, so later changes to the caller's object
        // cannot shift the map key.
        if (assembled) REACTORS.put(pos.immutable(), new Tracked(temperature, scram));
        else REACTORS.remove(pos);
    }

    public static void remove(BlockPos pos) {
        REACTORS.remove(pos);
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded, entries left over from the previous world are dropped.
        if (level == null) {
            REACTORS.clear();
            return;
        }
        // Game time drives the timing below: particles every 4 ticks and the bell every 20 ticks,
        // which is once a second.
        long t = level.getGameTime();
        REACTORS.forEach((p, r) -> {
            // steam above 250 °C, smoke above the warning temperature
            if (r.temperature() > 250f && t % 4 == 0)
                level.addParticle(r.temperature() > ReactorControllerBlockEntity.WARN_TEMPERATURE
                                ? ParticleTypes.LARGE_SMOKE : ParticleTypes.CLOUD,
                        p.getX() + 0.5, p.getY() + 1.2, p.getZ() + 0.5, 0, 0.08, 0);
            // The bell plays at pitch 0.5, an octave below normal, for as long as the last update
            // reported a scram.
            if (r.scram() && t % 20 == 0)
                level.playLocalSound(p, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1f, 0.5f, false);
        });
    }
}
