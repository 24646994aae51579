package com.example.goingnuclear.hazard;

import com.example.goingnuclear.compat.SableCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Resonance cascades under way in one level: for a few minutes after the meltdown, rifts open
 * around the ruin once a second (lightning, displaced blocks and creatures, gravity anomalies)
 * and leave scars of the other side. Saved with the level, so a reload carries on.
 */
public class ResonanceCascade extends SavedData {

    /** Three minutes. */
    static final int DURATION = 3600;
    /** Rifts open within this many blocks of the ruin. */
    static final int RADIUS = 24;
    private static final SavedData.Factory<ResonanceCascade> FACTORY =
            new SavedData.Factory<>(ResonanceCascade::new, ResonanceCascade::load, null);

    /** Each cascade is {centre as a packed BlockPos, ticks left}. */
    private final List<long[]> cascades = new ArrayList<>();

    public static ResonanceCascade get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, "goingnuclear_cascade");
    }

    public void open(BlockPos centre) {
        cascades.add(new long[]{centre.asLong(), DURATION});
        setDirty();
    }

    public boolean active() {
        return !cascades.isEmpty();
    }

    /** Game-bus listener: runs the cascades of every server level. */
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ResonanceCascade c = get(level);
        if (c.cascades.isEmpty()) return;
        for (Iterator<long[]> it = c.cascades.iterator(); it.hasNext(); ) {
            long[] cascade = it.next();
            if (--cascade[1] <= 0) it.remove();
            else if (cascade[1] % 20 == 0) rift(level, BlockPos.of(cascade[0]));
        }
        c.setDirty();
    }

    private static void rift(ServerLevel level, BlockPos centre) {
        RandomSource r = level.random;
        int x = centre.getX() + r.nextInt(2 * RADIUS + 1) - RADIUS, z = centre.getZ() + r.nextInt(2 * RADIUS + 1) - RADIUS;
        BlockPos spot = Contamination.floor(level, x, centre.getY() + 12, z, 32);
        if (spot == null) spot = new BlockPos(x, centre.getY(), z);
        Vec3 at = Vec3.atBottomCenterOf(spot);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.x, at.y + 1, at.z, 80, 1.5, 1.5, 1.5, 0.1);
        level.playSound(null, spot, SoundEvents.ENDERMAN_TELEPORT, SoundSource.AMBIENT, 3f, 0.4f);

        // The scar: the ground in a small disc turned to the other side's stone.
        int rad = 1 + r.nextInt(2);
        for (BlockPos p : BlockPos.betweenClosed(spot.offset(-rad, -1, -rad), spot.offset(rad, -1, rad))) {
            BlockState s = level.getBlockState(p);
            if (!s.isAir() && level.getBlockEntity(p) == null && p.distSqr(spot.below()) <= rad * rad + 1) {
                double roll = r.nextDouble();
                Block b = roll < 0.22 ? Blocks.CRYING_OBSIDIAN : roll < 0.28 ? Blocks.OBSIDIAN : roll < 0.38 ? Blocks.AMETHYST_BLOCK : Blocks.END_STONE;
                level.setBlock(p.immutable(), b.defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        if (r.nextFloat() < 0.3f) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
            if (bolt != null) {
                bolt.moveTo(at);
                level.addFreshEntity(bolt);
            }
        }

        // Displaced blocks: a few loose blocks near the rift lifted to another spot above it.
        for (int i = 0; i < 3; i++) {
            BlockPos from = spot.offset(r.nextInt(9) - 4, r.nextInt(4) - 2, r.nextInt(9) - 4);
            BlockPos to = spot.offset(r.nextInt(13) - 6, 2 + r.nextInt(5), r.nextInt(13) - 6);
            BlockState s = level.getBlockState(from);
            if (s.isAir() || level.getBlockEntity(from) != null || !level.getBlockState(to).isAir()) continue;
            level.setBlock(to, s, Block.UPDATE_ALL);
            level.setBlock(from, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }

        // Gravity anomaly for the living near the rift; one of them is thrown to another spot of the ruin.
        List<LivingEntity> near = level.getEntitiesOfClass(LivingEntity.class, SableCompat.around(level, spot, 8));
        for (LivingEntity e : near) e.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 1));
        if (!near.isEmpty()) {
            LivingEntity e = near.get(r.nextInt(near.size()));
            e.teleportTo(centre.getX() + r.nextInt(2 * RADIUS + 1) - RADIUS + 0.5, e.getY() + 2,
                    centre.getZ() + r.nextInt(2 * RADIUS + 1) - RADIUS + 0.5);
        }
    }

    private static ResonanceCascade load(CompoundTag tag, HolderLookup.Provider registries) {
        ResonanceCascade c = new ResonanceCascade();
        long[] flat = tag.getLongArray("Cascades");
        for (int i = 0; i + 1 < flat.length; i += 2) c.cascades.add(new long[]{flat[i], flat[i + 1]});
        return c;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        long[] flat = new long[cascades.size() * 2];
        for (int i = 0; i < cascades.size(); i++) {
            flat[2 * i] = cascades.get(i)[0];
            flat[2 * i + 1] = cascades.get(i)[1];
        }
        tag.putLongArray("Cascades", flat);
        return tag;
    }
}
