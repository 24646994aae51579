// Stand-in for Create's BlockEntityBehaviour: a part of a smart block entity with its own tick and save data.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) { this.blockEntity = be; }

    public abstract BehaviourType<?> getType();

    public void tick() {}

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    @Nullable
    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        return reader.getBlockEntity(pos) instanceof SmartBlockEntity be ? be.getBehaviour(type) : null;
    }
}
