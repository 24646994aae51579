// Stand-in for Minecraft's LiquidBlock: a source block of its fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;

public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) { super(properties); this.fluid = fluid; }

    protected FluidState getFluidState(BlockState s) { return fluid.defaultFluidState(); }
}
