// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public float getExplosionResistance() { return properties.explosionResistance; }
    protected abstract MapCodec<? extends Block> codec();
    /**
     * The factory is ignored and the codec yields null, unlike the game, which builds a codec from
     * block properties.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return MapCodec.unit(() -> null); }

    protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return getShape(s, level, pos, ctx); }
    protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    protected BlockState updateShape(BlockState s, Direction d, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) { return s; }
    protected void onPlace(BlockState s, Level level, BlockPos pos, BlockState old, boolean moved) {}
    protected void onRemove(BlockState s, Level level, BlockPos pos, BlockState next, boolean moved) {
        if (s.hasBlockEntity() && !s.is(next.getBlock())) level.removeBlockEntity(pos);
    }
    protected BlockState rotate(BlockState s, Rotation r) { return s; }
    protected BlockState mirror(BlockState s, Mirror m) { return s; }
    protected boolean hasAnalogOutputSignal(BlockState s) { return false; }
    protected int getAnalogOutputSignal(BlockState s, Level level, BlockPos pos) { return 0; }
    protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {}
    protected void entityInside(BlockState s, Level level, BlockPos pos, Entity e) {}
    protected FluidState getFluidState(BlockState s) { return Fluids.EMPTY.defaultFluidState(); }

    public static class Properties {
        float explosionResistance;
        boolean canOcclude = true, isAir;

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) {
            Properties p = new Properties();
            p.explosionResistance = b.properties.explosionResistance; p.canOcclude = b.properties.canOcclude; p.isAir = b.properties.isAir;
            return p;
        }
        /**
         * destroy is dropped and only resistance is kept, so stone's 1.5 hardness is lost.
         */
        public Properties strength(float destroy, float resist) { explosionResistance = resist; return this; }
        public Properties strength(float f) { return strength(f, f); }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties air() { isAir = true; return noOcclusion(); }
        /**
         * Light level and tool requirement are ignored here.
         */
        public Properties lightLevel(ToIntFunction<BlockState> f) { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
    }
}
