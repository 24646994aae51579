package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rod drive: moves its rod toward the position the controller pushes, at a finite speed, and
 * measures the channel column below it for the renderer.
 */
public class ControlRodDriveBlockEntity extends SmartBlockEntity {

    // travel per tick, as a share of the full stroke
    private static final float SPEED = 0.01f;        // 5 s for a full stroke
    private static final float SCRAM_SPEED = 0.05f;  // 1 s
    private static final float RBMK_SCRAM_SPEED = 0.0125f; // 4 s: the RBMK's slow rods
    private static final int MAX_DEPTH = 15;

    private float target = 1f, position = 1f, previous = 1f;
    private boolean scram, rbmk;
    private int depth, timer;

    public ControlRodDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROL_ROD.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /** Sets the rod target from the controller's insertion (0..100) and SCRAM state. */
    public void drive(int insertion, boolean scram, boolean rbmk) {
        target = Mth.clamp(insertion / 100f, 0f, 1f);
        this.scram = scram;
        this.rbmk = rbmk;
        setChanged();
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        // both sides measure the column once a second
        if (timer++ % 20 == 0) depth = measureDepth();
        previous = position;
        float speed = !scram ? SPEED : rbmk ? RBMK_SCRAM_SPEED : SCRAM_SPEED;
        position += Mth.clamp(target - position, -speed, speed);
    }

    private int measureDepth() {
        int n = 0;
        BlockPos p = worldPosition.below();
        while (n < MAX_DEPTH) {
            Block b = level.getBlockState(p).getBlock();
            if (!(b instanceof FuelChannelBlock || b instanceof RbmkChannelBlock)) break;
            n++;
            p = p.below();
        }
        return n;
    }

    /** Rod position 0 (withdrawn) to 1 (inserted), between the last two ticks. */
    public float insertion(float partialTicks) {
        return Mth.lerp(partialTicks, previous, position);
    }

    public boolean moving() {
        return position != target;
    }

    public boolean scrammed() {
        return scram;
    }

    public int depth() {
        return depth;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Target", target);
        tag.putFloat("Position", position);
        tag.putBoolean("Scram", scram);
        tag.putBoolean("Rbmk", rbmk);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        target = tag.getFloat("Target");
        position = previous = tag.getFloat("Position");
        scram = tag.getBoolean("Scram");
        rbmk = tag.getBoolean("Rbmk");
    }
}
