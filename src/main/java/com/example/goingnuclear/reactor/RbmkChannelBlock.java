package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** An RBMK channel through the graphite stack: a fuel channel or a control-rod channel. */
public class RbmkChannelBlock extends Block implements ReactorPart {

    public enum Kind { FUEL, ROD }

    private final Kind kind;

    public RbmkChannelBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }
}
