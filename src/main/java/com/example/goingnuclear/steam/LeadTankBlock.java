/*
 * A plain block tied to its block entity through Create's IBE interface, which gets
 * LeadTankBlockEntity as the entity class and the LEAD_TANK registry entry as its type. All fluid
 * storage lives in that entity, not in the block.
 */
package com.example.goingnuclear.steam;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A single-block lead-lined tank. */
public class LeadTankBlock extends Block implements IBE<LeadTankBlockEntity> {

    public LeadTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<LeadTankBlockEntity> getBlockEntityClass() {
        return LeadTankBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends LeadTankBlockEntity> getBlockEntityType() {
        return ModBlockEntities.LEAD_TANK.get();
    }
}
