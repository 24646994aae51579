// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

import net.minecraft.tags.*;
import net.neoforged.neoforge.fluids.*;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState defaultFluidState() { return defaultState; }
    public boolean is(TagKey<Fluid> tag) { return tag.contains(this); }
}
