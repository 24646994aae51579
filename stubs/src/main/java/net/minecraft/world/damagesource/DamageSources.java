// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.*;

public class DamageSources {
    public DamageSource onFire() { return new DamageSource("onFire"); }
    public DamageSource lava() { return new DamageSource("lava"); }
    public DamageSource lightningBolt() { return new DamageSource("lightningBolt"); }
    /**
     * Both entities are ignored here, unlike Minecraft.
     */
    public DamageSource explosion(Entity source, Entity attacker) { return new DamageSource("explosion"); }
}
