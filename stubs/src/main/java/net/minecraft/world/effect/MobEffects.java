// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.*;

public final class MobEffects {
    /**
     * Direct holders here, not registered ones as in Minecraft.
     */
    public static final Holder<MobEffect> WEAKNESS = effect(), POISON = effect(), WITHER = effect(), CONFUSION = effect(), HUNGER = effect(), LEVITATION = effect();

    private static Holder<MobEffect> effect() { return Holder.direct(new MobEffect()); }
}
