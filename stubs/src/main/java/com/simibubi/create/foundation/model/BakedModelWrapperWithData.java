// Stand-in for Create's BakedModelWrapperWithData: wraps a model and gathers model data for it.
package com.simibubi.create.foundation.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public abstract class BakedModelWrapperWithData implements BakedModel {
    protected final BakedModel originalModel;

    public BakedModelWrapperWithData(BakedModel originalModel) { this.originalModel = originalModel; }

    public final ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData blockEntityData) {
        // Only this wrapper's data is gathered; Create's version first lets a wrapped
        // BakedModelWrapperWithData add its data to the same builder.
        return gatherModelData(ModelData.builder(), world, pos, state, blockEntityData).build();
    }

    protected abstract ModelData.Builder gatherModelData(ModelData.Builder builder, BlockAndTintGetter world, BlockPos pos,
                                                         BlockState state, ModelData blockEntityData);

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        return originalModel.getQuads(state, side, rand);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return originalModel.getQuads(state, side, rand, data, renderType);
    }
}
