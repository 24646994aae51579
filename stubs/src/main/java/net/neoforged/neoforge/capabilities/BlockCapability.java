// Stand-in for NeoForge's BlockCapability: resolves through the registered block-entity providers.
package net.neoforged.neoforge.capabilities;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

/**
 * A null entity gives null here; NeoForge fetches it from the level at pos.
 */
public final class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> type) { return new BlockCapability<>(); }

    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity be, C context) {
        ICapabilityProvider<BlockEntity, C, T> p = be == null ? null : providers.get(be.getType());
        return p == null ? null : p.getCapability(be, context);
    }
}
