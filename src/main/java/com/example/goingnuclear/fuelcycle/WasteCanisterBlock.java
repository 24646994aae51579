/*
 * Declares a canister block with one boolean sealed flag in its block state, which starts false;
 * other code seals the canister by setting this flag.
 */
package com.example.goingnuclear.fuelcycle;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A vitrified waste canister; the repository valve seals it, and a sealed one no longer radiates. */
public class WasteCanisterBlock extends Block {

    public static final BooleanProperty SEALED = BooleanProperty.create("sealed");

    public WasteCanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // SEALED has to be added in createBlockStateDefinition, or this default state could not
        // set it.
        registerDefaultState(stateDefinition.any().setValue(SEALED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SEALED);
    }
}
