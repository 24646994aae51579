// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * These are unregistered instances, unlike Minecraft's registered types.
     */
    public static final SimpleParticleType BUBBLE_COLUMN_UP = new SimpleParticleType(), LARGE_SMOKE = new SimpleParticleType(),
            CLOUD = new SimpleParticleType(), EXPLOSION_EMITTER = new SimpleParticleType(), REVERSE_PORTAL = new SimpleParticleType();
}
