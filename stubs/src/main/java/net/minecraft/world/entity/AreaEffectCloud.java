// Stand-in for Minecraft's AreaEffectCloud.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.level.*;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float radius = 3f, radiusPerTick;
    private int duration = 600;

    public AreaEffectCloud(Level level, double x, double y, double z) { super(level); setPos(x, y, z); }

    public void setRadius(float r) { radius = r; }
    public void setDuration(int d) { duration = d; }
    public void setRadiusPerTick(float r) { radiusPerTick = r; }
    public void addEffect(MobEffectInstance e) { effects.add(e); }
    public float getBbHeight() { return 0.5f; }

    public void tick() {
        super.tick();
        radius += radiusPerTick;
        if (tickCount >= duration || radius < 0.5f) { discard(); return; }
        if (tickCount % 20 != 0) return;
        // Every 20 ticks each living entity in the radius gets the effects, with none of
        // Minecraft's per-entity reapplication tracking.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 0, radius)))
            if (e.position().subtract(position()).horizontalDistance() <= radius)
                for (MobEffectInstance m : effects) e.addEffect(new MobEffectInstance(m));
    }
}
