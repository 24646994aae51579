// Stand-in for Minecraft's PoweredBlock: a neighbour of one has a redstone signal.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;

public class PoweredBlock extends Block {
    public PoweredBlock(BlockBehaviour.Properties properties) { super(properties); }
}
