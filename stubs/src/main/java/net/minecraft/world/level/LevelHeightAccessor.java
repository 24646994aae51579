// Stand-in for Minecraft's LevelHeightAccessor.
package net.minecraft.world.level;

import net.minecraft.core.*;

public interface LevelHeightAccessor {
    /**
     * Every level gets this fixed range here, unlike the game, where each dimension sets its own.
     */
    default boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < -64 || pos.getY() >= 320; }
}
