// Stand-in for Create's FluidPipeBlock: a pipe whose six faces connect to pipes and fluid handlers; no flow is simulated.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.neoforged.neoforge.capabilities.Capabilities;

public abstract class FluidPipeBlock extends PipeBlock implements IBE<FluidPipeBlockEntity> {
    public FluidPipeBlock(BlockBehaviour.Properties properties) {
        super(4 / 16f, properties);
        BlockState state = defaultBlockState();
        for (Direction d : Direction.values()) state = state.setValue(PROPERTY_BY_DIRECTION.get(d), false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only the six face flags exist here; Create's pipe also has a waterlogged property.
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level,
                                     BlockPos pos, BlockPos neighbourPos) {
        return state.setValue(PROPERTY_BY_DIRECTION.get(direction), canConnectTo(level, neighbourPos, neighbour, direction));
    }

    public static boolean canConnectTo(LevelAccessor level, BlockPos neighbourPos, BlockState neighbour, Direction direction) {
        return neighbour.getBlock() instanceof FluidPipeBlock || level instanceof Level l
                && l.getCapability(Capabilities.FluidHandler.BLOCK, neighbourPos, direction.getOpposite()) != null;
    }

    @Override
    public Class<FluidPipeBlockEntity> getBlockEntityClass() { return FluidPipeBlockEntity.class; }
}
