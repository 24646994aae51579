// Stand-in for NeoForge's LivingHealEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.*;
import net.neoforged.bus.api.*;

public class LivingHealEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    /**
     * No setter exists here, unlike NeoForge's event, which has setAmount.
     */
    private float amount;

    public LivingHealEvent(LivingEntity entity, float amount) { this.entity = entity; this.amount = amount; }
    public LivingEntity getEntity() { return entity; }
    public float getAmount() { return amount; }
}
