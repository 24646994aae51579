/*
 * Defines the RBMK cap block with one heat property of four levels, 0 to 3, starting at 0 so that
 * a new cap shows a cold core.
 */
package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A cap on the RBMK's top face; the console sets HEAT (0..3) from the core's heat. */
public class RbmkCapBlock extends Block implements ReactorPart {

    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, 3);

    public RbmkCapBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HEAT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this line, the constructor could not set HEAT on the default state.
        builder.add(HEAT);
    }
}
