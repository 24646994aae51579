package com.example.goingnuclear.hazard;

import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.world.Fallout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** The open meltdown: the shell blows apart, throws debris, leaves corium and fallout, and flashes. */
public final class ReactorExplosion {

    /** Players within this many blocks see the flash, strongest at the blast. */
    static final double FLASH_RANGE = 128;
    static final int FLASH_TICKS = 100;
    /** Fallout concentration at ground zero and the radius over which it falls to nothing. */
    static final double FALLOUT_PEAK = 0.01, FALLOUT_RADIUS = 64;

    private ReactorExplosion() {}

    public static void start(ServerLevel level, BlockPos pos, BlockPos boxMin, BlockPos boxMax,
                             boolean alreadyBlown, boolean cascade) {
        double cx = (boxMin.getX() + boxMax.getX() + 1) / 2.0, cy = (boxMin.getY() + boxMax.getY() + 1) / 2.0,
                cz = (boxMin.getZ() + boxMax.getZ() + 1) / 2.0;
        // A shell already blown open by a steam or hydrogen blast vents part of the energy.
        level.explode(null, cx, cy, cz, alreadyBlown ? 6f : 10f, Level.ExplosionInteraction.BLOCK);
        RandomSource r = level.random;

        // Corium where the core was: a cross of melt on the shell floor.
        BlockState corium = ModBlocks.CORIUM.get().defaultBlockState();
        BlockPos core = new BlockPos(Mth.floor(cx), boxMin.getY(), Mth.floor(cz));
        level.setBlock(core, corium, Block.UPDATE_ALL);
        for (Direction d : Direction.Plane.HORIZONTAL) level.setBlock(core.relative(d), corium, Block.UPDATE_ALL);

        // Debris thrown 3 to 24 blocks out, landing on the first floor below its arc.
        BlockState debris = ModBlocks.REACTOR_DEBRIS.get().defaultBlockState();
        int top = boxMax.getY() + 6, depth = boxMax.getY() - boxMin.getY() + 22;
        for (int i = 0, n = alreadyBlown ? 12 : 24; i < n; i++) {
            double a = r.nextDouble() * Math.PI * 2, d = 3 + r.nextDouble() * 21;
            BlockPos p = Contamination.floor(level, Mth.floor(cx + Math.cos(a) * d), top, Mth.floor(cz + Math.sin(a) * d), depth);
            if (p != null) level.setBlock(p, debris, Block.UPDATE_ALL);
        }

        Fallout.get(level).deposit(cx, cz, FALLOUT_PEAK, FALLOUT_RADIUS);

        // The flash: up to 3 (longer fully white) at the blast, fading with distance.
        Vec3 at = SableCompat.global(level, new Vec3(cx, cy, cz));
        for (ServerPlayer player : level.players()) {
            double dist = Math.sqrt(player.distanceToSqr(at));
            if (dist <= FLASH_RANGE)
                PacketDistributor.sendToPlayer(player, new FlashPayload(FLASH_TICKS, (float) (0.5 + 2.5 * (1 - dist / FLASH_RANGE))));
        }

        if (cascade) ResonanceCascade.get(level).open(pos);
    }
}
