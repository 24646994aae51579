// Stand-in for NeoForge's FluidStack.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.material.*;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int a) { if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack."); amount = a; }
    public void grow(int a) { setAmount(amount + a); }
    public void shrink(int a) { setAmount(amount - a); }
    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.EMPTY; }
    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
    public FluidStack copyWithAmount(int a) { return isEmpty() ? EMPTY : new FluidStack(fluid, a); }
    /**
     * Only the fluid is compared here, while NeoForge also compares data components.
     */
    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) { return a.getFluid() == b.getFluid(); }

    /**
     * This saves even an empty stack, while NeoForge throws for one, and it writes no data
     * components.
     */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag();
        t.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        t.putInt("amount", amount);
        return t;
    }
    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag t) {
        if (!t.contains("id")) return EMPTY;
        FluidStack s = new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(t.getString("id"))), t.getInt("amount"));
        return s.isEmpty() ? EMPTY : s;
    }
}
