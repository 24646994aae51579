// Stand-in for NeoForge's BaseFlowingFluid.
package net.neoforged.neoforge.fluids;

import java.util.function.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;

    protected BaseFlowingFluid(Properties properties) { fluidType = properties.fluidType; }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties p) { super(p); }
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties p) { super(p); }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;

        /**
         * The source, flowing, bucket and block suppliers are ignored here, while NeoForge's
         * Properties keeps all four.
         */
        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> source, Supplier<? extends Fluid> flowing) { this.fluidType = fluidType; }
        public Properties bucket(Supplier<? extends Item> b) { return this; }
        public Properties block(Supplier<? extends LiquidBlock> b) { return this; }
    }
}
