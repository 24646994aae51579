/*
 * Seals a vault room from a wall-mounted valve block, which faces the player on placement and
 * looks into the room behind it. On use, the server flood-fills the room from the block behind the
 * valve through air and canister blocks. Every bordering solid block must be bentonite, the room
 * must stay within MAX_ROOM blocks, the valve must sit no higher than the configured depth, and
 * the room must hold at least one canister. Only when all checks pass are the canisters and the
 * valve marked sealed, the sounds played and the award given; a sealed valve only reports its
 * canister count on later uses.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The repository's closure valve. Place it in the wall of a vault room and use it to seal the room:
 * the room is flood-filled from the valve, every canister inside is set sealed, the valve itself
 * locks, and the "deep_time" award goes to nearby players - provided the room is deep enough, fully
 * lined with bentonite and holds at least one canister.
 *
 * <p>There is no operation that unseals the room again.
 */
public class RepositoryVaultBlock extends HorizontalDirectionalBlock {

    public static final MapCodec<RepositoryVaultBlock> CODEC = simpleCodec(RepositoryVaultBlock::new);
    /**
     * Uses the vanilla locked property as the sealed flag; it starts false and is set only in
     * useWithoutItem.
     */
    public static final BooleanProperty SEALED = BlockStateProperties.LOCKED;

    /** Largest room, in blocks, the flood fill accepts before reporting it as not closed. */
    public static final int MAX_ROOM = 400;

    public RepositoryVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(SEALED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SEALED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces the player; the room lies behind it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as whatever rotation the mirror gives for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;

        // The room lies opposite the facing, that is, in the direction the player looked when
        // placing the valve. The check runs even for a sealed valve, so the sealed message reports
        // the canisters counted now.
        Result check = check((ServerLevel) level, pos, state.getValue(FACING).getOpposite());

        if (state.getValue(SEALED)) {
            player.displayClientMessage(Component.translatable("repository.goingnuclear.sealed_info", check.canisters)
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // The problem string completes a translation key such as repository.goingnuclear.lining,
        // and arg fills its placeholder.
        if (check.problem != null) {
            player.displayClientMessage(Component.translatable("repository.goingnuclear." + check.problem, check.arg)
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        for (BlockPos p : check.room) {
            BlockState s = level.getBlockState(p);
            // Only canisters inside the flood-filled room change, and ones already sealed are
            // skipped.
            if (s.is(ModBlocks.VITRIFIED_WASTE.get()) && !s.getValue(WasteCanisterBlock.SEALED)) {
                level.setBlock(p, s.setValue(WasteCanisterBlock.SEALED, true), Block.UPDATE_ALL);
            }
        }

        level.setBlock(pos, state.setValue(SEALED, true), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.5f, 0.5f);
        level.playSound(null, pos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.6f, 0.4f);

        player.displayClientMessage(Component.translatable("repository.goingnuclear.sealed", check.canisters)
                .withStyle(ChatFormatting.GREEN), true);

        // Players within 16 blocks of the valve receive the award.
        Radiation.awardNear((ServerLevel) level, pos, 16.0, "deep_time");
        return InteractionResult.CONSUME;
    }

    private record Result(String problem, Object arg, Set<BlockPos> room, int canisters) {}

    /**
     * Breadth-first fill over the six face neighbours, counting a canister as each room block is
     * taken from the queue. The first failure returns at once with the room and count gathered so
     * far. Problems are therefore reported in this order: no open block behind the valve, then an
     * oversized room or a lining gap (whichever the fill meets first), then depth, then no
     * canisters.
     */
    private static Result check(ServerLevel level, BlockPos valve, Direction into) {
        Set<BlockPos> room = new HashSet<>();
        int canisters = 0;

        BlockPos start = valve.relative(into);
        if (!open(level.getBlockState(start))) {
            return new Result("no_room", "", room, 0);
        }

        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(start);
        room.add(start);

        while (!frontier.isEmpty()) {
            BlockPos p = frontier.poll();
            if (level.getBlockState(p).is(ModBlocks.VITRIFIED_WASTE.get())) canisters++;

            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // The valve is skipped as a neighbour, so it neither joins the room nor fails the
                // lining check.
                if (room.contains(n) || n.equals(valve)) continue;
                BlockState s = level.getBlockState(n);
                if (open(s)) {
                    // The room can reach exactly MAX_ROOM blocks; the next open block found makes
                    // it not closed, which bounds a fill that has reached open space.
                    if (room.size() >= MAX_ROOM) {
                        return new Result("not_closed", MAX_ROOM, room, canisters);
                    }
                    room.add(n);
                    frontier.add(n);
                } else if (!s.is(ModBlocks.BENTONITE.get())) {
                    // Any wall block other than bentonite fails the lining check.
                    return new Result("lining", n.getX() + ", " + n.getY() + ", " + n.getZ(), room, canisters);
                }
            }
        }

        // Depth is judged by the valve's Y alone, and only after the fill has passed, so an
        // unlined shallow room reports the lining first.
        if (valve.getY() > Config.REPOSITORY_MAX_Y.get()) {
            return new Result("too_shallow", Config.REPOSITORY_MAX_Y.get(), room, canisters);
        }
        if (canisters == 0) {
            // A room without canisters cannot be sealed.
            return new Result("empty", "", room, 0);
        }
        return new Result(null, "", room, canisters);
    }

    private static boolean open(BlockState state) {
        // Canister blocks count as open, so they become part of the room instead of walls.
        return state.isAir() || state.is(ModBlocks.VITRIFIED_WASTE.get());
    }
}
