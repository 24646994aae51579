/*
 * Sets up a stand of dry casks as a block whose block entity is made for each placed block and
 * ticked only on the server. On a server level the returned ticker hands each tick to
 * DryCaskBlockEntity.serverTick, and clients get no ticker at all.
 */
package com.example.goingnuclear.fuelcycle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A stand of dry storage casks. */
public class DryCaskBlock extends Block implements EntityBlock {

    public DryCaskBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DryCaskBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The instanceof check is needed because the ticker is typed for any block entity, so the
        // cask logic runs only when the entity here really is a cask.
        return level.isClientSide ? null : (l, p, s, be) -> {
            if (be instanceof DryCaskBlockEntity cask) DryCaskBlockEntity.serverTick(l, p, s, cask);
        };
    }
}
