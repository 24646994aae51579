/*
 * Sets up the spent fuel pool as a block with its own block entity, ticked only on the server
 * through SpentFuelPoolBlockEntity.serverTick. It also lets a water bucket pour into the pool; any
 * other held item falls through to the default block interaction.
 */
package com.example.goingnuclear.fuelcycle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The spent fuel pool; a water bucket used on it tops up its water. */
public class SpentFuelPoolBlock extends Block implements EntityBlock {

    public SpentFuelPoolBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SpentFuelPoolBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, and the instanceof check makes sure the pool logic only runs
        // on a pool entity.
        return level.isClientSide ? null : (l, p, s, be) -> {
            if (be instanceof SpentFuelPoolBlockEntity pool) SpentFuelPoolBlockEntity.serverTick(l, p, s, pool);
        };
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(Items.WATER_BUCKET)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The pool is filled only on the server, and the bucket is swapped for an empty one only
        // when addWater returns more than 0 and the player lacks instabuild. A return of 0 leaves
        // the water bucket in hand.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof SpentFuelPoolBlockEntity pool
                && pool.addWater(1000) > 0 && !player.getAbilities().instabuild) {
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        }
        // The click is claimed on both sides even when the pool took nothing, so the bucket's own
        // item use does not follow.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
