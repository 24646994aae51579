package com.example.goingnuclear.hazard;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Molten corium: burns what stands in it and ages, step by step, into cooled corium. */
public class CoriumBlock extends Block {

    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    /** Ticks per age step: from age 0 it cools in 8 x 200 ticks (80 seconds). */
    static final int STEP_TICKS = 200;
    /** Entities sink a quarter block into the melt. */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 12, 16);

    public CoriumBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, STEP_TICKS);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // The age change re-places the block, and onPlace schedules the next step.
        if (age < 7) level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_ALL);
        else level.setBlock(pos, ModBlocks.COOLED_CORIUM.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.igniteForSeconds(8);
        entity.hurt(level.damageSources().lava(), 4f);
    }
}
