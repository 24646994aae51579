/*
 * Holds one fluid tank of CAPACITY millibuckets for the lead tank block and hands that same tank
 * to any caller through getFluidHandler. Every change to the contents calls notifyUpdate, and
 * write and read store the tank under the "Tank" key, so the contents survive reloads and reach
 * the client.
 */
package com.example.goingnuclear.steam;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/** One tank of any single fluid, open on every side. */
public class LeadTankBlockEntity extends SmartBlockEntity {

    /**
     * Sixteen buckets in millibuckets; the tank below is built without a validator, so any one
     * fluid fits.
     */
    public static final int CAPACITY = 16_000;

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            notifyUpdate();
        }
    };

    public LeadTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Adds no Create behaviours; the tank field is the entity's only state.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /**
     * The side is ignored, so every face and a null side share the one tank.
     */
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        return tank;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        tank.readFromNBT(registries, tag.getCompound("Tank"));
    }
}
