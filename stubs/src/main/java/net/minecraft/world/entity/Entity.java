// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.attachment.*;

public abstract class Entity extends AttachmentHolder {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private boolean removed;
    private int fireTicks;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(Vec3 v) { position = v; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    /**
     * Fixed 0.6 by 1.8 size here, while Minecraft takes each entity's size from its type and pose.
     */
    public float getBbWidth() { return 0.6f; }
    public float getBbHeight() { return 1.8f; }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public AABB getBoundingBox() { double w = getBbWidth() / 2; return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public void igniteForSeconds(float s) { fireTicks = Math.max(fireTicks, (int) (s * 20)); }

    public void tick() {
        tickCount++;
        if (level.isClientSide) return;
        // Only the block at the feet gets entityInside here, while Minecraft checks every block
        // the bounding box touches.
        level.getBlockState(blockPosition()).entityInside(level, blockPosition(), this);
        if (fireTicks > 0 && --fireTicks % 20 == 0) hurt(damageSources().onFire(), 1);
    }
}
