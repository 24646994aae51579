/*
 * Makes a Create fluid pipe block whose block entity type comes from the mod's LEAD_PIPE registry
 * entry rather than Create's own pipe type, so lead pipes get their own entity while keeping the
 * inherited pipe behaviour.
 */
package com.example.goingnuclear.steam;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A Create fluid pipe of lead, with its own block entity type. */
public class LeadPipeBlock extends FluidPipeBlock {

    public LeadPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() {
        return ModBlockEntities.LEAD_PIPE.get();
    }
}
