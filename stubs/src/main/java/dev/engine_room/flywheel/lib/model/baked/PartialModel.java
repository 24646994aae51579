// Stand-in for Flywheel's PartialModel: a named extra model, the one baked under its location (standalone), else one with no quads.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private final BakedModel emptyModel = (state, side, rand) -> List.of();
    private final ModelResourceLocation location;

    private PartialModel(ResourceLocation location) { this.location = new ModelResourceLocation(location, "standalone"); }

    public static PartialModel of(ResourceLocation modelLocation) { return new PartialModel(modelLocation); }

    public BakedModel get() { return Minecraft.getInstance().getBlockRenderer().models.getOrDefault(location, emptyModel); }
}
