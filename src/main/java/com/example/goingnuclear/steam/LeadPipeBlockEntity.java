package com.example.goingnuclear.steam;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The lead pipe's block entity: Create's pipe with its fluid transport and bracket behaviours. */
public class LeadPipeBlockEntity extends FluidPipeBlockEntity {

    public LeadPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
