/*
 * Exposes a fluid handler that holds no fluid of its own. On every call it looks up the linked
 * controller by its stored position and picks that controller's tanks from the block's current
 * MODE, so a mode change or a lost controller takes effect on the very next call. The controller
 * position is set from outside through setController and is not written out by write. The venting
 * flag is saved and synced, and on the client tick uses it to puff steam. The fuel port stores MOX
 * as fuel and reports each executed fill to the controller.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * A port's link to its controller. Its fluid handler reaches the controller's tanks by mode: the
 * cold leg fills the cold buffer, the hot leg drains steam, the fuel port takes fuel (or MOX) and
 * gives spent fuel solution, the relief port gives the vented steam. An unlinked port holds nothing.
 */
public class ReactorPortBlockEntity extends SmartBlockEntity {

    /**
     * Position of the controller that owns this port, null while unlinked; write does not store
     * it, so it stays null after loading until setController runs again.
     */
    private @Nullable BlockPos controller;
    /**
     * True while the relief valve is open; this is the only field saved and sent to clients.
     */
    private boolean venting;

    public ReactorPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_PORT.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public ReactorPortKind kind() {
        return getBlockState().getValue(ReactorPortBlock.MODE);
    }

    public void setController(@Nullable BlockPos pos) {
        controller = pos;
    }

    public void setVenting(boolean venting) {
        this.venting = venting;
        setChanged();
        // sendData pushes the new flag to clients, which need it for the particles in tick.
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        // the relief port puffs steam on the client while the valve is open
        if (venting && level != null && level.isClientSide && level.random.nextInt(3) == 0)
            level.addParticle(ParticleTypes.CLOUD, worldPosition.getX() + 0.5, worldPosition.getY() + 1.1,
                    worldPosition.getZ() + 0.5, 0, 0.15, 0);
    }

    private @Nullable ReactorControllerBlockEntity linked() {
        // Returns null when unlinked, when no level is set, or when the stored position no longer
        // holds a controller, for example after the controller was broken.
        return controller != null && level != null
                && level.getBlockEntity(controller) instanceof ReactorControllerBlockEntity c ? c : null;
    }

    /** The controller tanks this port reaches: the one it fills first, then the one it drains. */
    private List<FluidTank> tanks() {
        ReactorControllerBlockEntity c = linked();
        if (c == null) return List.of();
        // The order of the list matters: index 0 is the tank that fill and isFluidValid use, and
        // the last index is the tank that drainTank uses.
        return switch (kind()) {
            case COLD_LEG -> List.of(c.coldBuffer);
            case HOT_LEG -> List.of(c.outBuffer);
            // The fuel port fills the fuel tank at index 0 and drains the waste tank at index 1.
            case FUEL -> List.of(c.fuel, c.waste);
            case RELIEF -> List.of(c.steam);
        };
    }

    private @Nullable FluidTank drainTank() {
        List<FluidTank> t = tanks();
        // The cold leg is fill-only, so it gets no drain tank; in single-tank modes the last tank
        // is also the first, so a hot-leg port drains outBuffer.
        return t.isEmpty() || kind() == ReactorPortKind.COLD_LEG ? null : t.get(t.size() - 1);
    }

    private final IFluidHandler handler = new IFluidHandler() {
        // The tank count follows the link and the mode, so it is 0 for an unlinked port and can
        // change between calls.
        @Override public int getTanks() { return tanks().size(); }

        @Override
        public FluidStack getFluidInTank(int i) {
            List<FluidTank> t = tanks();
            // An out-of-range index reports an empty stack instead of throwing.
            return i < t.size() ? t.get(i).getFluid() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int i) {
            List<FluidTank> t = tanks();
            return i < t.size() ? t.get(i).getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int i, FluidStack s) {
            List<FluidTank> t = tanks();
            ReactorPortKind k = kind();
            // Only index 0 of a cold-leg or fuel port accepts anything; a fuel port also accepts
            // MOX solution even when the fuel tank itself would refuse it.
            return i == 0 && !t.isEmpty() && (k == ReactorPortKind.COLD_LEG || k == ReactorPortKind.FUEL)
                    && (t.get(0).isFluidValid(s) || k == ReactorPortKind.FUEL
                    && s.getFluid() == ModFluids.MOX_SOLUTION.get());
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            ReactorControllerBlockEntity c = linked();
            if (c == null || resource.isEmpty()) return 0;
            // A cold-leg port passes the fluid to the cold buffer unchanged.
            if (kind() == ReactorPortKind.COLD_LEG) return c.coldBuffer.fill(resource, action);
            if (kind() != ReactorPortKind.FUEL) return 0;
            boolean mox = resource.getFluid() == ModFluids.MOX_SOLUTION.get();
            // Only enriched uranyl nitrate and MOX solution count as fuel; any other fluid fills
            // 0.
            if (!mox && resource.getFluid() != ModFluids.ENRICHED_URANYL_NITRATE.get()) return 0;
            // MOX goes into the fuel tank as fuel, carrying its MOX share
            int added = c.fuel.fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), resource.getAmount()), action);
            // The controller is told only about executed fills, so a simulated fill leaves its
            // bookkeeping untouched.
            if (added > 0 && action.execute()) {
                if (mox) c.onFuelAdded(added, NuclearFuel.MOX_FUEL, NuclearFuel.MOX_SHARE);
                else c.onFuelAdded(added, NuclearFuel.ENRICHED_FUEL);
            }
            return added;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            FluidTank t = drainTank();
            // Unlinked ports and cold-leg ports drain nothing.
            return t == null ? FluidStack.EMPTY : t.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            FluidTank t = drainTank();
            return t == null ? FluidStack.EMPTY : t.drain(maxDrain, action);
        }
    };

    /** The port's fluid handler, for the capability registration; the side does not matter. */
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        // The same handler instance serves every side, including null.
        return handler;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Stored under "Venting"; a missing key reads back as false.
        tag.putBoolean("Venting", venting);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        venting = tag.getBoolean("Venting");
    }
}
