/*
 * Gives the contamination puddle a full-width shape one sixteenth of a block tall; the block
 * itself holds no state or logic.
 */
package com.example.goingnuclear.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A thin puddle of spilled radioactive liquid; its radiation comes from RadioSources. */
public class ContaminationBlock extends Block {

    /**
     * Block.box counts in sixteenths, so 0 to 16 spans the whole cell and a height of 1 makes it
     * one pixel thick.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    public ContaminationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
