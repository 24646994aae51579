// Stand-in for Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

import net.minecraft.core.*;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration, amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }
    /**
     * The ambient, visible and showIcon flags are dropped, unlike Minecraft.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this(effect, duration, amplifier); }
    public MobEffectInstance(MobEffectInstance o) { this(o.effect, o.duration, o.amplifier); }

    public Holder<MobEffect> getEffect() { return effect; }
    public boolean update(MobEffectInstance o) {
        if (o.amplifier < amplifier || o.amplifier == amplifier && o.duration <= duration) return false;
        amplifier = o.amplifier; duration = o.duration;
        return true;
    }
    public boolean tick() { return --duration > 0; }
}
