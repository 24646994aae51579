// Stand-in for Minecraft's LevelReader.
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.world.level.chunk.*;

public interface LevelReader extends BlockAndTintGetter, LevelHeightAccessor {
    boolean canSeeSky(BlockPos pos);
    LevelChunk getChunk(BlockPos pos);
}
