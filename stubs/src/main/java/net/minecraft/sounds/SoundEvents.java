// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.*;

public final class SoundEvents {
    /**
     * These sounds carry no id, unlike Minecraft's registered events.
     */
    public static final SoundEvent WARDEN_HEARTBEAT = new SoundEvent(), ANVIL_LAND = new SoundEvent(), FIRE_EXTINGUISH = new SoundEvent(),
            IRON_DOOR_CLOSE = new SoundEvent(), LIGHTNING_BOLT_THUNDER = new SoundEvent(), ENDERMAN_TELEPORT = new SoundEvent();
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent()), NOTE_BLOCK_BELL = Holder.direct(new SoundEvent());
}
