// Stand-in for Create's bracket behaviour: holds the bracket block state applied to a pipe, if any.
package com.simibubi.create.content.decoration.bracket;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BracketedBlockEntityBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<BracketedBlockEntityBehaviour> TYPE = new BehaviourType<>();

    /**
     * Nothing sets this in the stub, so getBracket always gives null; Create's applyBracket stores
     * one.
     */
    @Nullable
    private BlockState bracket;

    public BracketedBlockEntityBehaviour(SmartBlockEntity be) { super(be); }

    @Nullable
    public BlockState getBracket() { return bracket; }

    @Override
    public BehaviourType<?> getType() { return TYPE; }
}
