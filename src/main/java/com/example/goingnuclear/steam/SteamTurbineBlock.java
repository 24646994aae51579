/*
 * A Create kinetic block whose shaft direction is kept in the horizontal AXIS state property.
 * Placement sets AXIS from the way the player faces, and getRotationAxis and hasShaftTowards both
 * read it, so rotation and shaft connections always agree. The entity class and the STEAM_TURBINE
 * registry type are handed to Create through IBE.
 */
package com.example.goingnuclear.steam;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A steam turbine: its shaft runs along a horizontal axis, out of both ends. */
public class SteamTurbineBlock extends KineticBlock implements IBE<SteamTurbineBlockEntity> {

    /**
     * Only X or Z, so a turbine never stands upright.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public SteamTurbineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The Block constructor has already run createBlockStateDefinition, which adds AXIS, so
        // setting it on the default state works here.
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Facing north or south gives Z, east or west gives X, so the shaft runs away from the
        // player.
        return defaultBlockState().setValue(AXIS, ctx.getHorizontalDirection().getAxis());
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // With axis X the shaft meets only the east and west faces; north, south, up and down get
        // none.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public Class<SteamTurbineBlockEntity> getBlockEntityClass() {
        return SteamTurbineBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SteamTurbineBlockEntity> getBlockEntityType() {
        return ModBlockEntities.STEAM_TURBINE.get();
    }
}
