/*
 * Desk block that faces the player who placed it. When used on the server, it looks for the
 * closest assembled reactor controller within RANGE. If one is found, it sends that reactor's
 * snapshot as an open DeskSnapshotPayload; otherwise it shows a red action-bar message. The
 * physics flag in the payload is set only when the block is the Physics Desk, and that flag
 * chooses the screen's starting page. nearest() is static, so other code can use the same search.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Control Desk and Physics Desk: using one opens the desk screen for the nearest assembled
 * reactor, on the main page or (Physics Desk) on the physics page.
 */
public class ControlDeskBlock extends HorizontalDirectionalBlock {

    /**
     * Rebuilds the block from its properties alone; the block holds no other construction data.
     */
    public static final MapCodec<ControlDeskBlock> CODEC = simpleCodec(ControlDeskBlock::new);
    /** How far a desk reaches for a reactor controller, in blocks. */
    public static final double RANGE = 32.0;

    public ControlDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only FACING is a state property; NORTH is the default before placement sets it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Opposite to the direction the player looks, so the desk's front faces the player.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rot) {
        // Rotation only turns FACING; there is no other state to adjust.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the matching rotation of FACING.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client does nothing else; the screen opens only when the server's snapshot packet
        // arrives.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        ReactorControllerBlockEntity reactor = nearest(level, pos);
        if (reactor == null) {
            // RANGE is cast to int, so the message shows 32. The true flag puts the message on the
            // action bar instead of in chat.
            player.displayClientMessage(Component.translatable("desk.goingnuclear.no_reactor", (int) RANGE)
                    .withStyle(ChatFormatting.RED), true);
        } else if (player instanceof ServerPlayer sp) {
            // open = true makes the client build a new screen, and the reactor's position, not the
            // desk's, becomes the screen's address.
            PacketDistributor.sendToPlayer(sp, new DeskSnapshotPayload(reactor.getBlockPos(), true,
                    state.is(ModBlocks.PHYSICS_DESK.get()), reactor.snapshot()));
        }
        // Also returned when no reactor is found, so the use still counts as handled.
        return InteractionResult.CONSUME;
    }

    /** The nearest assembled reactor within {@link #RANGE} of {@code pos}, or null. */
    public static @Nullable ReactorControllerBlockEntity nearest(Level level, BlockPos pos) {
        // Squared distances between block centres, measured through SableCompat, are compared.
        // Controllers that are not assembled are skipped, a tie keeps the first one found, and
        // null is returned if none qualify.
        ReactorControllerBlockEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ReactorControllerBlockEntity c : Radiation.nearbyReactors(level, pos, RANGE)) {
            double d = SableCompat.distSqr(level, Vec3.atCenterOf(pos), Vec3.atCenterOf(c.getBlockPos()));
            if (c.isAssembled() && d < bestDist) {
                best = c;
                bestDist = d;
            }
        }
        return best;
    }
}
