/*
 * Makes a centrifuge casing into a Create kinetic block that turns only about the vertical axis,
 * so its shaft ends are the top and bottom faces. Its block entity class and its type from the
 * GAS_CENTRIFUGE registration are what Create's IBE helpers use to find and create it.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** One casing of an enrichment cascade, driven by a vertical shaft; casings stack into a column. */
public class GasCentrifugeBlock extends KineticBlock implements IBE<GasCentrifugeBlockEntity> {

    public GasCentrifugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only up and down report a shaft, so stacked casings can pass rotation along the column
        // while the side faces make no kinetic link.
        return face.getAxis() == Direction.Axis.Y;
    }

    @Override
    public Class<GasCentrifugeBlockEntity> getBlockEntityClass() {
        return GasCentrifugeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GasCentrifugeBlockEntity> getBlockEntityType() {
        // This must describe the same type as getBlockEntityClass, and the registry entry is read
        // on each call.
        return ModBlockEntities.GAS_CENTRIFUGE.get();
    }
}
