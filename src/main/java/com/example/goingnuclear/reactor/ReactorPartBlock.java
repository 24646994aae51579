package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A plain reactor part: reactor glass and RBMK graphite. */
public class ReactorPartBlock extends Block implements ReactorPart {

    public ReactorPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
