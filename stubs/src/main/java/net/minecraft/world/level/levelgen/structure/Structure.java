// Stand-in for Minecraft's Structure.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;

/**
 * simpleCodec ignores its factory and yields null, unlike Minecraft's, which builds the structure
 * from decoded settings.
 */
public abstract class Structure {
    protected Structure(StructureSettings settings) {}

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) { return MapCodec.unit(() -> null); }
    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext ctx);
    public abstract StructureType<?> type();

    public record StructureSettings() {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, WorldgenRandom random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {}
}
