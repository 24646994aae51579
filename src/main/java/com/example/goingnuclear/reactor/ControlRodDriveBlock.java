/*
 * Ties the rod drive block to its ticking block entity through Create's IBE helper, which needs
 * both the entity's class and its registered type.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A control rod drive on the reactor's top face, above a channel column. */
public class ControlRodDriveBlock extends Block implements IBE<ControlRodDriveBlockEntity>, ReactorPart {

    public ControlRodDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<ControlRodDriveBlockEntity> getBlockEntityClass() {
        return ControlRodDriveBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ControlRodDriveBlockEntity> getBlockEntityType() {
        // The type comes from a deferred holder, so this must not run before block entity types
        // are registered.
        return ModBlockEntities.CONTROL_ROD.get();
    }
}
