// Stand-in for Minecraft's StructurePiece.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.storage.loot.*;

/**
 * The bounding box is saved as six ints BB0 to BB5 rather than Minecraft's single BB int array, so
 * tags do not match its format. placeBlock skips Minecraft's follow-ups after setting the block:
 * the fluid tick and the post-processing mark for shape-checked blocks. createChest places an
 * unrotated default chest, where Minecraft turns it away from adjacent solid blocks.
 */
public abstract class StructurePiece {
    private final StructurePieceType type;
    protected int genDepth;
    protected BoundingBox boundingBox;
    private Direction orientation;
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) { this.type = type; this.genDepth = genDepth; this.boundingBox = box; }
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getInt("GD"), new BoundingBox(tag.getInt("BB0"), tag.getInt("BB1"), tag.getInt("BB2"), tag.getInt("BB3"), tag.getInt("BB4"), tag.getInt("BB5")));
        int o = tag.getInt("O");
        setOrientation(o == -1 ? null : Direction.from2DDataValue(o));
    }

    public final CompoundTag createTag(StructurePieceSerializationContext ctx) {
        CompoundTag t = new CompoundTag();
        t.putString("id", String.valueOf(BuiltInRegistries.STRUCTURE_PIECE.getKey(type)));
        int[] bb = {boundingBox.minX(), boundingBox.minY(), boundingBox.minZ(), boundingBox.maxX(), boundingBox.maxY(), boundingBox.maxZ()};
        for (int i = 0; i < 6; i++) t.putInt("BB" + i, bb[i]);
        t.putInt("O", orientation == null ? -1 : orientation.get2DDataValue());
        t.putInt("GD", genDepth);
        addAdditionalSaveData(ctx, t);
        return t;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag);
    public abstract void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }
    public Mirror getMirror() { return mirror; }
    public Rotation getRotation() { return rotation; }

    public void setOrientation(Direction d) {
        orientation = d;
        mirror = d == Direction.SOUTH || d == Direction.WEST ? Mirror.LEFT_RIGHT : Mirror.NONE;
        rotation = d == Direction.WEST || d == Direction.EAST ? Rotation.CLOCKWISE_90 : Rotation.NONE;
    }

    public static BoundingBox makeBoundingBox(int x, int y, int z, Direction d, int w, int h, int depth) {
        return d.getAxis() == Direction.Axis.Z ? new BoundingBox(x, y, z, x + w - 1, y + h - 1, z + depth - 1)
                : new BoundingBox(x, y, z, x + depth - 1, y + h - 1, z + w - 1);
    }

    protected int getWorldX(int x, int z) {
        if (orientation == null) return x;
        return switch (orientation) { case NORTH, SOUTH -> boundingBox.minX() + x; case WEST -> boundingBox.maxX() - z; case EAST -> boundingBox.minX() + z; default -> x; };
    }
    protected int getWorldY(int y) { return orientation == null ? y : y + boundingBox.minY(); }
    protected int getWorldZ(int x, int z) {
        if (orientation == null) return z;
        return switch (orientation) { case NORTH -> boundingBox.maxZ() - z; case SOUTH -> boundingBox.minZ() + z; case WEST, EAST -> boundingBox.minZ() + x; default -> z; };
    }
    protected BlockPos.MutableBlockPos getWorldPos(int x, int y, int z) { return new BlockPos.MutableBlockPos(getWorldX(x, z), getWorldY(y), getWorldZ(x, z)); }

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos p = getWorldPos(x, y, z);
        if (!box.isInside(p)) return;
        if (mirror != Mirror.NONE) state = state.mirror(mirror);
        if (rotation != Rotation.NONE) state = state.rotate(rotation);
        level.setBlock(p, state, Block.UPDATE_CLIENTS);
    }

    protected boolean createChest(WorldGenLevel level, BoundingBox box, RandomSource random, int x, int y, int z, ResourceKey<LootTable> table) {
        BlockPos p = getWorldPos(x, y, z);
        if (!box.isInside(p) || level.getBlockState(p).is(Blocks.CHEST)) return false;
        level.setBlock(p, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(p) instanceof ChestBlockEntity chest) chest.setLootTable(table, random.nextLong());
        return true;
    }
}
