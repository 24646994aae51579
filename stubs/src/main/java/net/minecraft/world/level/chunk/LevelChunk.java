// Stand-in for Minecraft's LevelChunk: a view of its part of the level.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;

/**
 * markPosForPostprocessing does nothing here, and getBlockEntities returns a fresh copy, not
 * Minecraft's live map.
 */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public void markPosForPostprocessing(BlockPos p) {}
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        for (BlockEntity be : level.blockEntities()) if (new ChunkPos(be.getBlockPos()).equals(pos)) out.put(be.getBlockPos(), be);
        return out;
    }
}
