package com.example.goingnuclear.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Steam and hydrogen blasts. In the open they are real block-breaking explosions; inside a sealed
 * containment they break no blocks and only hurt what stands inside.
 */
public final class Blasts {

    private Blasts() {}

    public static void steamExplosion(ServerLevel level, double x, double y, double z, float power, boolean contained) {
        if (!contained) {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.BLOCK);
            return;
        }
        contained(level, x, y, z, power, new AABB(x, y, z, x, y, z).inflate(power * 2));
    }

    public static void hydrogenBlast(ServerLevel level, double x, double y, double z, float power, boolean contained,
                                     BlockPos boxMin, BlockPos boxMax) {
        if (!contained) {
            level.explode(null, x, y, z, power, Level.ExplosionInteraction.BLOCK);
            return;
        }
        // What stands inside the containment: the room around the reactor box, as far as the blast reaches.
        contained(level, x, y, z, power, new AABB(boxMin.getX(), boxMin.getY(), boxMin.getZ(),
                boxMax.getX() + 1, boxMax.getY() + 1, boxMax.getZ() + 1).inflate(power));
    }

    /** A blast held by the containment: sound, flash of particles and damage to the living within {@code area}. */
    private static void contained(ServerLevel level, double x, double y, double z, float power, AABB area) {
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4f, 0.6f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // Falls off with distance from the blast: power 4 hurts 8 at the centre.
            double d = Math.sqrt(e.distanceToSqr(x, y, z));
            float hurt = (float) (power * 2 * Math.max(0.2, 1 - d / (power * 2)));
            e.hurt(level.damageSources().explosion(null, null), hurt);
        }
    }
}
