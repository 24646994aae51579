// Stand-in for Create's ScrollValueBehaviour: a bounded value box that calls back when set; no scrolling UI.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ScrollValueBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>();

    private int min = 0, max = 1, value;
    private Consumer<Integer> callback = v -> {};

    /**
     * The label and slot are ignored here; Create uses them for the value box's text and its place
     * on the block.
     */
    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) { super(be); }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /**
     * The formatter is dropped here; Create's behaviour keeps it to format the value shown in the
     * value box.
     */
    public ScrollValueBehaviour withFormatter(Function<Integer, String> formatter) { return this; }

    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value == this.value) return;
        this.value = value;
        callback.accept(value);
        if (blockEntity.getLevel() != null) blockEntity.notifyUpdate();
    }

    public int getValue() { return value; }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("ScrollValue", value);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        value = tag.getInt("ScrollValue");
    }
}
