/*
 * Defines the reprocessing plant block: a fixed three-part shape, a vertical rotation axis with
 * shaft connections on its top and bottom faces, and its block entity type. When the block is
 * replaced by a different block on the server, it reads the radioactive volume from its block
 * entity and spills it as contamination if that volume reaches 125 mB.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.machine.ShapeUtil;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The reprocessing plant, driven by a vertical shaft.
 *
 * <p>Breaking it while it holds enough radioactive fluid spills that fluid as contamination through
 * {@link Contamination#spill}.
 */
public class ReprocessingPlantBlock extends KineticBlock implements IBE<ReprocessingPlantBlockEntity> {

    /** A base slab, a narrower body and a top slab. */
    public static final VoxelShape SHAPE = ShapeUtil.union(
            new double[]{0, 0, 0, 16, 4, 16},
            new double[]{1, 4, 1, 15, 12, 15},
            new double[]{0, 12, 0, 16, 16, 16});

    public ReprocessingPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The same shape serves every state; its boxes are in pixels of a 16-unit block.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Shafts connect only on the up and down faces, matching the Y rotation axis.
        return face.getAxis() == Direction.Axis.Y;
    }

    @Override
    public Class<ReprocessingPlantBlockEntity> getBlockEntityClass() {
        return ReprocessingPlantBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ReprocessingPlantBlockEntity> getBlockEntityType() {
        return ModBlockEntities.REPROCESSING_PLANT.get();
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A state change that keeps the same block does not count as removal. The block entity is
        // read here, before super.onRemove runs, because that call clears it.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof ReprocessingPlantBlockEntity plant) {
            int held = plant.radioactiveVolume();
            // Volumes below 125 mB vanish without a spill; at 125 mB or more the whole volume is
            // spilled, so 300 mB spills 300.
            if (held >= 125) Contamination.spill(server, pos, held);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
