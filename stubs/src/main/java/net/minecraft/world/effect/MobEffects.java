// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.*;

public final class MobEffects {
    public static final Holder<MobEffect> WEAKNESS = e(), POISON = e(), WITHER = e(), CONFUSION = e(), HUNGER = e(), LEVITATION = e();

    private static Holder<MobEffect> e() { return Holder.direct(new MobEffect()); }
}
