// Stand-in for Minecraft's Level: keeps blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.capabilities.*;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, Integer> tops = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<Object[]> scheduled = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    public final List<SoundEvent> sounds = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.isClientSide = clientSide; this.dimension = dimension; this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }
    public DamageSources damageSources() { return damageSources; }
    public MinecraftServer getServer() { return null; }
    public ChunkSource getChunkSource() { return new ChunkSource(this); }
    public LevelChunk getChunk(BlockPos pos) { return new LevelChunk(this, new ChunkPos(pos)); }
    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }

    public BlockState getBlockState(BlockPos pos) { BlockState s = blocks.get(pos); return s == null ? Blocks.AIR.defaultBlockState() : s; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /**
     * No build-height check or neighbour notification runs here, unlike the game; only the shape
     * updates below run, and sendBlockUpdated does nothing.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        pos = new BlockPos(pos);
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else { blocks.put(pos, state); tops.merge(BlockPos.asLong(pos.getX(), 0, pos.getZ()), pos.getY(), Math::max); }
        if (!isClientSide) old.onRemove(this, pos, state, false);
        else if (!old.is(state.getBlock())) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) { be = eb.newBlockEntity(pos, state); if (be != null) setBlockEntity(be); }
            else be.setBlockState(state);
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0)
            for (Direction d : SHAPE_ORDER) {
                BlockPos np = pos.relative(d);
                BlockState n = getBlockState(np), updated = n.updateShape(d.getOpposite(), state, this, np, pos);
                if (updated != n) setBlock(np, updated, flags & -34, recursionLeft - 1);
            }
        return true;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }
    public void removeBlockEntity(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.setRemoved(); }
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /**
     * Only an adjacent PoweredBlock counts as a signal here; no redstone power is computed.
     */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getBlockState(pos.relative(d)).getBlock() instanceof PoweredBlock) return true;
        return false;
    }

    /**
     * With no light engine here, the sky counts as visible unless an occluding block sits at pos
     * or above it, up to the highest y ever set in this column.
     */
    public boolean canSeeSky(BlockPos pos) {
        Integer top = tops.get(BlockPos.asLong(pos.getX(), 0, pos.getZ()));
        if (top != null) for (int y = pos.getY(); y <= top; y++) if (getBlockState(pos.atY(y)).canOcclude()) return false;
        return true;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduled.add(new Object[]{new BlockPos(pos), block, gameTime + delay}); }

    /**
     * Sounds are only recorded in sounds and never played; position, volume and pitch are ignored.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) { sounds.add(sound); }
    public void addParticle(SimpleParticleType type, double x, double y, double z, double dx, double dy, double dz) {}

    /**
     * Always returns true with no duplicate check, so an entity added twice is listed twice,
     * whereas the server level refuses a duplicate UUID.
     */
    public boolean addFreshEntity(Entity e) { e.setLevel(this); entities.add(e); return true; }
    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && (box == null || e.getBoundingBox().intersects(box))) out.add(type.cast(e));
        return out;
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) { return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context); }

    /**
     * Unlike the game, there are no rays, drops, knockback or exposure check. A block is removed
     * when radius*(0.7..1.3) minus distance minus (resistance+0.3)*0.3 is positive, so with radius
     * 4, stone (6) at distance 2 needs a random factor above about 0.97.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion ex = new Explosion();
        if (isClientSide) return ex;
        Vec3 at = new Vec3(x, y, z);
        List<BlockPos> blown = new ArrayList<>();
        if (interaction != ExplosionInteraction.NONE && interaction != ExplosionInteraction.TRIGGER) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(x, y, z);
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                double d = Vec3.atCenterOf(p).distanceTo(at);
                BlockState s = getBlockState(p);
                if (d <= radius && !s.isAir() && radius * (0.7 + random.nextFloat() * 0.6) - d - (s.getBlock().getExplosionResistance() + 0.3) * 0.3 > 0)
                    blown.add(p);
            }
            for (BlockPos p : blown) setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        double diameter = radius * 2;
        for (Entity e : getEntitiesOfClass(Entity.class, new AABB(x, y, z, x, y, z).inflate(diameter))) {
            double impact = 1 - Math.sqrt(e.distanceToSqr(x, y, z)) / diameter;
            if (e != source && impact > 0) e.hurt(damageSources.explosion(source, source), (float) ((impact * impact + impact) / 2 * 7 * diameter + 1));
        }
        sounds.add(SoundEvents.GENERIC_EXPLODE.value());
        return ex;
    }

    public enum ExplosionInteraction { NONE, BLOCK, TRIGGER }
}
