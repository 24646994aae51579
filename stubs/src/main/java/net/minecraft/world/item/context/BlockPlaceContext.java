// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { super(player.level(), player, hand, stack, hit); }

    public BlockPos getClickedPos() {
        BlockPos p = super.getClickedPos();
        // Only air counts as replaceable here, while Minecraft asks the block's canBeReplaced.
        return getLevel().getBlockState(p).isAir() ? p : p.relative(getClickedFace());
    }
}
