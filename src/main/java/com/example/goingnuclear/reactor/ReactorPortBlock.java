/*
 * Defines the reactor port block, whose MODE block-state property chooses which controller tank
 * its block entity reaches. Using it with an empty main hand steps MODE through ReactorPortKind in
 * declaration order on the server. The new state is then saved, and the player sees the new mode
 * on the action bar. Like the controller, the port is a ReactorPart and binds to its block entity
 * through Create's IBE.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A reactor port in the shell; an empty hand cycles its mode. */
public class ReactorPortBlock extends Block implements IBE<ReactorPortBlockEntity>, ReactorPart {

    /**
     * Each value is serialized as the kind's lower-case name, for example "hot_leg".
     */
    public static final EnumProperty<ReactorPortKind> MODE = EnumProperty.create("mode", ReactorPortKind.class);

    public ReactorPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every newly placed port starts as a hot leg.
        registerDefaultState(stateDefinition.any().setValue(MODE, ReactorPortKind.HOT_LEG));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MODE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the main hand is checked; holding any item passes, so that item's own use can run.
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        // The client reports success so the hand swings, and leaves the actual state change to the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        ReactorPortKind[] kinds = ReactorPortKind.values();
        // Wraps around: with HOT_LEG, COLD_LEG, RELIEF, FUEL, the mode FUEL (ordinal 3) becomes
        // (3+1)%4 = 0, which is HOT_LEG.
        ReactorPortKind next = kinds[(state.getValue(MODE).ordinal() + 1) % kinds.length];
        // UPDATE_ALL notifies neighbours and sends the new state to clients; the block entity
        // reads its kind straight from this state.
        level.setBlock(pos, state.setValue(MODE, next), Block.UPDATE_ALL);
        // Passing true shows the message on the action bar instead of in chat.
        player.displayClientMessage(Component.translatable("reactor.goingnuclear.port_mode",
                Component.translatable(next.langKey())).withStyle(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public Class<ReactorPortBlockEntity> getBlockEntityClass() {
        return ReactorPortBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ReactorPortBlockEntity> getBlockEntityType() {
        return ModBlockEntities.REACTOR_PORT.get();
    }
}
