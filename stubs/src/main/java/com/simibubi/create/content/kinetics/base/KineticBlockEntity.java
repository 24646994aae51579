// Stand-in for Create's KineticBlockEntity: speed is a field the host (or a test, as the network) sets.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    protected float speed;
    protected float lastStressApplied, lastCapacityProvided;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (previous != speed) onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {}

    /**
     * Stress applied and capacity only return the last stored values here, where Create's versions
     * work them out from the block's configured stress values.
     */
    public float calculateStressApplied() { return lastStressApplied; }

    public float calculateAddedStressCapacity() { return lastCapacityProvided; }
}
