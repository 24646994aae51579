// Stand-in for Create's FluidTransportBehaviour: which faces are open and what rim each shows; no flow is simulated.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>();

    public enum AttachmentTypes {
        /**
         * Only NONE, CONNECTION and RIM exist here; Create's enum also has partial rims, drains
         * and a detailed connection.
         */
        NONE, CONNECTION(ComponentPartials.CONNECTION), RIM(ComponentPartials.RIM);

        public final ComponentPartials[] partials;

        AttachmentTypes(ComponentPartials... partials) { this.partials = partials; }

        public enum ComponentPartials {
            CONNECTION, RIM
        }
    }

    public FluidTransportBehaviour(SmartBlockEntity be) { super(be); }

    public abstract boolean canHaveFlowToward(BlockState state, Direction direction);

    public AttachmentTypes getRenderedRimAttachment(BlockAndTintGetter world, BlockPos pos, BlockState state, Direction direction) {
        if (!canHaveFlowToward(state, direction)) return AttachmentTypes.NONE;
        BlockPos other = pos.relative(direction);
        FluidTransportBehaviour next = get(world, other, TYPE);
        return next != null && next.canHaveFlowToward(world.getBlockState(other), direction.getOpposite())
                ? AttachmentTypes.CONNECTION : AttachmentTypes.RIM;
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }
}
