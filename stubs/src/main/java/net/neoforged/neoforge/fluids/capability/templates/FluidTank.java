// Stand-in for NeoForge's FluidTank.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.fluids.capability.*;

public class FluidTank implements IFluidHandler {
    protected Predicate<FluidStack> validator;
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this(capacity, e -> true); }
    public FluidTank(int capacity, Predicate<FluidStack> validator) { this.capacity = capacity; this.validator = validator; }

    public boolean isFluidValid(FluidStack s) { return validator.test(s); }
    public FluidTank setCapacity(int c) { capacity = c; return this; }
    public int getCapacity() { return capacity; }
    public FluidStack getFluid() { return fluid; }
    public int getFluidAmount() { return fluid.getAmount(); }
    public boolean isEmpty() { return fluid.isEmpty(); }
    public void setFluid(FluidStack s) { fluid = s; }
    protected void onContentsChanged() {}

    public FluidTank readFromNBT(HolderLookup.Provider r, CompoundTag nbt) { fluid = FluidStack.parseOptional(r, nbt.getCompound("Fluid")); return this; }
    public CompoundTag writeToNBT(HolderLookup.Provider r, CompoundTag nbt) { if (!fluid.isEmpty()) nbt.put("Fluid", fluid.save(r)); return nbt; }

    public int getTanks() { return 1; }
    public FluidStack getFluidInTank(int tank) { return getFluid(); }
    public int getTankCapacity(int tank) { return getCapacity(); }
    public boolean isFluidValid(int tank, FluidStack s) { return isFluidValid(s); }

    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource) || !fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) return 0;
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (action.execute() && filled > 0) {
            if (fluid.isEmpty()) fluid = resource.copyWithAmount(filled); else fluid.grow(filled);
            onContentsChanged();
        }
        return filled;
    }

    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, fluid)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        FluidStack stack = fluid.copyWithAmount(drained);
        if (action.execute() && drained > 0) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) fluid = FluidStack.EMPTY;
            onContentsChanged();
        }
        return stack;
    }
}
