// Stand-in for Minecraft's LightningBolt.
package net.minecraft.world.entity;

import net.minecraft.sounds.*;
import net.minecraft.world.level.*;

public class LightningBolt extends Entity {
    public LightningBolt(Level level) { super(level); }

    public void tick() {
        super.tick();
        if (tickCount == 1) {
            level().sounds.add(SoundEvents.LIGHTNING_BOLT_THUNDER);
            // No blocks catch fire here, unlike Minecraft's lightning.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3)))
                if (e.hurt(damageSources().lightningBolt(), 5)) e.igniteForSeconds(8);
        }
        if (tickCount >= 3) discard();
    }
}
