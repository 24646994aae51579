// Stand-in for Minecraft's BlockRenderDispatcher: block models looked up in the models the host baked.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getBlockModel(BlockState state) {
        // All states share the empty variant here; Minecraft keys each state's model by its
        // properties.
        BakedModel model = models.get(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), ""));
        return model != null ? model : (s, side, rand) -> List.of();
    }
}
