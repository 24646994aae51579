/*
 * Wraps the lead pipe's baked model so that extras depending on the world are appended as quads.
 * gatherModelData reads the rim attachment on each face from Create's fluid-transport behaviour
 * and any bracket from the bracket behaviour, then stores both in a Data object under PROPERTY.
 * getQuads reads that object back and adds the bracket's quads, axis junction cores and per-face
 * attachment partials to the wrapped model's own quads. The static initializer builds every
 * partial handle these lookups use.
 */
package com.example.goingnuclear.client;

import com.simibubi.create.content.decoration.bracket.BracketedBlockEntityBehaviour;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.model.BakedModelWrapperWithData;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Baked model for the lead pipe that adds its bracket, junction cores and rim attachments as
 * extra quads, driven by the block-entity model data.
 */
public class LeadPipeAttachmentModel extends BakedModelWrapperWithData {

    private static final ModelProperty<Data> PROPERTY = new ModelProperty<>();
    /** [part][direction]: the attachment partials for each face. */
    public static final Map<FluidTransportBehaviour.AttachmentTypes.ComponentPartials, Map<Direction, PartialModel>> PARTS = new EnumMap<>(FluidTransportBehaviour.AttachmentTypes.ComponentPartials.class);
    /** Junction core drawn around an axis when three or more faces off that axis are connected. */
    public static final Map<Direction.Axis, PartialModel> CORES;
    static {
        // Each part and direction maps to block/lead_pipe/<part name in lower case>/<direction
        // name>, so every entry the maps are queried with exists.
        for (var part : FluidTransportBehaviour.AttachmentTypes.ComponentPartials.values()) {
            Map<Direction, PartialModel> byDir = new EnumMap<>(Direction.class);
            for (Direction d : Direction.values())
                byDir.put(d, PartialModel.of(ResourceLocation.fromNamespaceAndPath("goingnuclear",
                        "block/lead_pipe/" + part.name().toLowerCase(Locale.ROOT) + "/" + d.getSerializedName())));
            PARTS.put(part, byDir);
        }
        // One core per axis, at block/lead_pipe/junction_<axis name>.
        CORES = new EnumMap<>(Direction.Axis.class);
        for (Direction.Axis a : Direction.Axis.values())
            CORES.put(a, PartialModel.of(ResourceLocation.fromNamespaceAndPath("goingnuclear",
                    "block/lead_pipe/junction_" + a.getSerializedName())));
    }

    /**
     * Calling this loads the class, which creates the partial models above.
     */
    public static void init() {
    }

    public LeadPipeAttachmentModel(BakedModel original) {
        super(original);
    }

    private static final class Data {
        /**
         * Indexed by Direction.ordinal(); a null entry means that face draws no attachment.
         */
        final FluidTransportBehaviour.AttachmentTypes[] attachments = new FluidTransportBehaviour.AttachmentTypes[6];
        BakedModel bracket;
    }

    @Override
    protected ModelData.Builder gatherModelData(ModelData.Builder builder, BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData blockEntityData) {
        Data data = new Data();
        // Either behaviour may be missing at the position; attachments and bracket then stay null
        // and getQuads skips them.
        FluidTransportBehaviour transport = BlockEntityBehaviour.get(world, pos, FluidTransportBehaviour.TYPE);
        BracketedBlockEntityBehaviour bracket = BlockEntityBehaviour.get(world, pos, BracketedBlockEntityBehaviour.TYPE);
        if (transport != null)
            for (Direction d : Direction.values())
                data.attachments[d.ordinal()] = transport.getRenderedRimAttachment(world, pos, state, d);
        // The bracket block state is turned into its full block model here, so getQuads only has
        // to copy that model's quads.
        if (bracket != null && bracket.getBracket() != null)
            data.bracket = Minecraft.getInstance().getBlockRenderer().getBlockModel(bracket.getBracket());
        return builder.with(PROPERTY, data);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData extraData, RenderType renderType) {
        List<BakedQuad> quads = super.getQuads(state, side, rand, extraData, renderType);
        // With no Data gathered, the wrapped model's quads are returned unchanged.
        Data data = extraData.has(PROPERTY) ? extraData.get(PROPERTY) : null;
        if (data == null)
            return quads;
        // Quads are added to a copy rather than to the list the wrapped model returned.
        List<BakedQuad> result = new ArrayList<>(quads);

        if (data.bracket != null)
            result.addAll(data.bracket.getQuads(state, side, rand, extraData, renderType));

        // Uses the state's PipeBlock direction properties, so the state must carry all six.
        // Example: with north, south and east open, the faces off the Y axis give 3 and a Y core
        // is drawn, the X axis counts only north and south (2), and Z counts only east (1).
        for (Direction.Axis axis : Direction.Axis.values()) {
            int openFaces = 0;
            for (Direction d : Direction.values())
                if (d.getAxis() != axis && state.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d)))
                    openFaces++;
            if (openFaces >= 3)
                result.addAll(CORES.get(axis).get().getQuads(state, side, rand, extraData, renderType));
        }
        for (Direction d : Direction.values()) {
            FluidTransportBehaviour.AttachmentTypes type = data.attachments[d.ordinal()];
            if (type == null)
                continue;
            // An attachment type can list several partials, and each one is drawn in the variant
            // for this face.
            for (var part : type.partials)
                result.addAll(PARTS.get(part).get(d).get().getQuads(state, side, rand, extraData, renderType));
        }
        return result;
    }
}
