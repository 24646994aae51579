// Stand-in for Minecraft's AmethystClusterBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class AmethystClusterBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * height and aabbOffset are ignored; the game builds its shapes from them.
     */
    public AmethystClusterBlock(float height, float aabbOffset, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }
}
