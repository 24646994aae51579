// Stand-in for Sable's companion API: Sable is absent here, so INSTANCE is null and is never reached.
package dev.ryanhcode.sable.companion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface SableCompanion {
    SableCompanion INSTANCE = null;

    Vec3 projectOutOfSubLevel(Level level, Vec3 pos);

    @Nullable
    SubLevelAccess getContaining(Level level, BlockPos pos);

    double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b);
}
