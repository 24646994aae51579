// Stand-in for Minecraft's ChunkSource.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.*;

/**
 * getChunkNow never returns null here; Minecraft's returns null for unloaded chunks.
 */
public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }
    public LevelChunk getChunkNow(int x, int z) { return new LevelChunk(level, new ChunkPos(x, z)); }
}
