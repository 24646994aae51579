/*
 * Registers the mod's sound events on a deferred register keyed by the mod id, each event built
 * lazily from its name.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sound events, listed in assets/goingnuclear/sounds.json. */
public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, GoingNuclear.MODID);

    /** The RBMK's emergency button. */
    public static final DeferredHolder<SoundEvent, SoundEvent> AZ5 = sound("az5");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCRAM = sound("scram");

    private ModSounds() {}

    /**
     * The event id is the mod id plus the name, so "scram" becomes MODID:scram and must match its
     * key in sounds.json; a variable-range event is heard farther as its volume rises.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(GoingNuclear.MODID, name)));
    }
}
