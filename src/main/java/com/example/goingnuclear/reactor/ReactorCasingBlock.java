/*
 * Makes casing blocks connect to matching neighbours. The six direction flags start false, are set
 * from the neighbours on placement, and the flag facing a neighbour is updated when that neighbour
 * changes. A block joins only with the same block, so two different blocks of this class do not
 * join each other.
 */
package com.example.goingnuclear.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Reactor casing and graphite moderator: a part that joins its model toward each neighbour of
 * the same block through the six {@link PipeBlock} direction properties.
 */
public class ReactorCasingBlock extends Block implements ReactorPart {

    public ReactorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState s = stateDefinition.any();
        // All six flags start false; together they give 64 possible states.
        for (BooleanProperty p : PipeBlock.PROPERTY_BY_DIRECTION.values()) s = s.setValue(p, false);
        registerDefaultState(s);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PipeBlock.PROPERTY_BY_DIRECTION.values().toArray(new Property<?>[0]));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState s = defaultBlockState();
        // Each flag is true only when that neighbour is this exact block; for example, casing
        // above and to the north gives up and north true and the other four false.
        for (Direction d : Direction.values())
            s = s.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d),
                    ctx.getLevel().getBlockState(ctx.getClickedPos().relative(d)).is(this));
        return s;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level,
                                  BlockPos pos, BlockPos neighbourPos) {
        // Only the flag facing the changed neighbour is recomputed; the other five keep their
        // values.
        return state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(dir), neighbour.is(this));
    }
}
