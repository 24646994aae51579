package com.example.goingnuclear.reactor;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The RBMK design's own blocks; the scan tells them apart from the water-cooled parts by class. */
public final class RbmkBlocks {

    private RbmkBlocks() {
    }

    /** The RBMK shell block: its edges and corners must be shield. */
    public static class Shield extends Block implements ReactorPart {
        public Shield(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    /** The RBMK console: a controller that makes its reactor an RBMK. */
    public static class Console extends ReactorControllerBlock {
        public Console(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    /** The RBMK port. */
    public static class Nozzle extends ReactorPortBlock {
        public Nozzle(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }
}
