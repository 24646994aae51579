/*
 * Defines the fuel channel block's two state properties, fueled and glow, which give eight states;
 * every channel starts unfueled and dark.
 */
package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A water-cooled reactor's fuel channel; the controller sets FUELED and the flux GLOW (its light is set at registration). */
public class FuelChannelBlock extends Block implements ReactorPart {

    public static final BooleanProperty FUELED = BooleanProperty.create("fueled");
    /**
     * Glow has four levels, 0 to 3; setting a value outside that range throws.
     */
    public static final IntegerProperty GLOW = IntegerProperty.create("glow", 0, 3);

    public FuelChannelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FUELED, false).setValue(GLOW, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, because the constructor's setValue calls fail for
        // any property the state definition lacks.
        builder.add(FUELED, GLOW);
    }
}
