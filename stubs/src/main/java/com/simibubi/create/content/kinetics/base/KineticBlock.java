// Stand-in for Create's KineticBlock: a block on a kinetic network; the network itself is not rebuilt.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(BlockBehaviour.Properties properties) { super(properties); }
}
