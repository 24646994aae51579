// Stand-in for Minecraft's LeavesBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

    /**
     * Only PERSISTENT exists here, with no distance, waterlogging or decay.
     */
    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PERSISTENT, false));
    }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(PERSISTENT); }
}
