/*
 * Defines the reactor controller block, a horizontally facing block that counts as a reactor part
 * and binds to the controller block entity through Create's IBE interface. When asked for a
 * ticker, it hands back that entity's server or client tick method depending on the side. On
 * placement it turns its front toward the placing player, and comparators read a signal that the
 * block entity computes.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** The reactor controller, set on a side face of the shell, facing the player who placed it. */
public class ReactorControllerBlock extends HorizontalDirectionalBlock
        implements IBE<ReactorControllerBlockEntity>, ReactorPart {

    /**
     * HorizontalDirectionalBlock requires this codec; simpleCodec rebuilds the block from its
     * Properties alone, so the constructor must keep taking a single Properties argument.
     */
    public static final MapCodec<ReactorControllerBlock> CODEC = simpleCodec(ReactorControllerBlock::new);

    public ReactorControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the fallback state; getStateForPlacement overwrites it whenever a player
        // places the block.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be added to the state definition here, or the setValue calls in the
        // constructor and in placement would fail on an unknown property.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // getHorizontalDirection is the way the player is looking, so its opposite turns the front
        // toward them; a player looking north gets a controller facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public Class<ReactorControllerBlockEntity> getBlockEntityClass() {
        return ReactorControllerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ReactorControllerBlockEntity> getBlockEntityType() {
        // The type comes from a deferred holder, so it resolves only after registration;
        // ModBlockEntities makes this type valid for both the reactor controller and the RBMK
        // console blocks.
        return ModBlockEntities.REACTOR_CONTROLLER.get();
    }

    /** The controller's own tickers: the server one scans and simulates, the client one ticks behaviours. */
    @Override
    @SuppressWarnings("unchecked")
    public <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        // Any other entity type gets no ticker, including a foreign entity that happens to sit on
        // this block's state.
        if (type != getBlockEntityType()) return null;
        BlockEntityTicker<ReactorControllerBlockEntity> ticker = level.isClientSide
                ? ReactorControllerBlockEntity::clientTick : ReactorControllerBlockEntity::serverTick;
        // The unchecked cast holds only because the check above proved that S is the controller's
        // own type.
        return (BlockEntityTicker<S>) ticker;
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // A missing or different block entity yields 0, the lowest comparator level.
        return level.getBlockEntity(pos) instanceof ReactorControllerBlockEntity be ? be.comparatorSignal() : 0;
    }
}
