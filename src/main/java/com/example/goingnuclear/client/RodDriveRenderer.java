package com.example.goingnuclear.client;

import com.example.goingnuclear.reactor.ControlRodDriveBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Draws the drive's mechanism column above the block: tube segments
 * capped by a top piece, the rod head and body segments positioned by
 * insertion, two pinions turned by the rod's travel, and a status lamp.
 * Each part is lit from the block it sits in.
 */
public class RodDriveRenderer implements BlockEntityRenderer<ControlRodDriveBlockEntity> {

    // Heights in blocks above the drive: where the tube starts, and the
    // rod head's height at full insertion.
    private static final float TUBE_BASE = 1.875f;
    private static final float TOP_IN = 1.875f;

    /** Number of tube segments to draw, at least one. */
    private static int columns(ControlRodDriveBlockEntity be) {
        // A depth of zero or less still draws one tube segment.
        return Math.max(1, be.depth());
    }

    // Pinion axis height, and the Z of the two pinions either side of
    // the centre line.
    private static final float PINION_Y = 1.453125f;
    private static final float PINION_Z = 0.5f;
    private static final float PINION_DZ = 0.296875f;

    // Lamp model the cached bottom height was measured from; the bottom
    // falls back to 1.15625 when the model has no quads.
    private static BakedModel lampModel;
    private static float lampBottom = 1.15625f;

    public RodDriveRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ControlRodDriveBlockEntity be, float partialTicks, PoseStack ms,
                       MultiBufferSource buffer, int light, int overlay) {
        Level level = be.getLevel();
        if (level == null) return;
        BlockState state = be.getBlockState();
        BlockPos pos = be.getBlockPos();
        VertexConsumer vc = buffer.getBuffer(RenderType.cutoutMipped());
        int d = columns(be);

        // tube segments, capped by the top piece
        for (int i = 0; i < d; i++) {
            part(ModPartials.ROD_TUBE, state, level, pos, TUBE_BASE + i, ms, vc);
        }
        part(ModPartials.ROD_TUBE_TOP, state, level, pos, TUBE_BASE + d, ms, vc);

        // head height: from fully withdrawn (topOut) down to TOP_IN at
        // full insertion
        float topOut = d + 1.75f;
        // For example, with d = 3, topOut is 4.75. Insertion 0 gives 4.75, 0.5 gives 3.3125, and 1
        // gives 1.875.
        float top = topOut - be.insertion(partialTicks) * (topOut - TOP_IN);

        // the head, the rod's top piece, then body segments below it
        part(ModPartials.ROD_HEAD, state, level, pos, top, ms, vc);
        part(ModPartials.ROD_TOP, state, level, pos, top - 1.0f, ms, vc);
        // Body segments run from top − 2 down to top − (d + 2); top − 1 is taken by the rod's top
        // piece.
        int body = d + 2;
        for (int k = 2; k <= body; k++) {
            part(ModPartials.ROD, state, level, pos, top - k, ms, vc);
        }
        pinions(state, level, pos, top, ms, vc);

        lamp(be, state, level, partialTicks, ms, vc);
    }

    /**
     * The two pinions either side of the rod, turning in opposite
     * directions by one revolution per block of the head's height.
     */
    private static void pinions(BlockState state, Level level, BlockPos pos, float rodTop,
                                PoseStack ms, VertexConsumer vc) {
        // The angle is in radians, one full turn per block of head height.
        float angle = rodTop * (float) (2 * Math.PI);
        // Both pinions take their light from the block directly above the drive.
        int light = LevelRenderer.getLightColor(level, pos.above());
        for (int side = -1; side <= 1; side += 2) {
            // The pinions sit at Z 0.203125 and 0.796875.
            float z = PINION_Z + side * PINION_DZ;
            CachedBuffers.partial(ModPartials.ROD_PINION, state)
                    .translate(0f, PINION_Y, z)
                    .rotateX(side * angle)
                    .translate(0f, -PINION_Y, -PINION_Z)
                    .light(light)
                    .renderInto(ms, vc);
        }
    }

    private static void lamp(ControlRodDriveBlockEntity be, BlockState state, Level level,
                             float partialTicks, PoseStack ms, VertexConsumer vc) {
        // the bulb fills with insertion (never below a minimum), scaled
        // vertically about the model's own base; SCRAM strobes red at
        // full fill, moving shows amber, at rest it is blue
        float fill = Math.max(0.12f, be.insertion(partialTicks));
        int color;
        if (be.scrammed()) {
            // The beat is 6 ticks on and 6 off, paused with the world's game time.
            boolean on = (level.getGameTime() / 6) % 2 == 0;
            color = on ? 0xFF3A2E : 0x6A1410;
            fill = 1f;
        } else if (be.moving()) {
            color = 0xFFB238;
        } else {
            color = 0x6FD2FF;
        }
        float base = lampBase();
        CachedBuffers.partial(ModPartials.ROD_LAMP, state)
                .translate(0f, base, 0f)
                .scale(1f, fill, 1f)
                .translate(0f, -base, 0f)
                .color(color | 0xFF000000)
                .light(LightTexture.FULL_BRIGHT)
                .renderInto(ms, vc);
    }

    /** Model-space Y of the bulb's bottom face, from the quad vertices. */
    private static float lampBase() {
        BakedModel model = ModPartials.ROD_LAMP.get();
        // The bottom is re-measured whenever the partial returns a different model instance.
        if (model != lampModel) {
            lampModel = model;
            float min = Float.MAX_VALUE;
            // A null side returns only the quads that have no cull face.
            for (BakedQuad q : model.getQuads(null, null, RandomSource.create(0))) {
                int[] v = q.getVertices();
                // Each quad packs four vertices in equal strides, and int 1 of each stride is the
                // Y position as float bits.
                int stride = v.length / 4;
                for (int i = 0; i < 4; i++) {
                    min = Math.min(min, Float.intBitsToFloat(v[i * stride + 1]));
                }
            }
            lampBottom = min == Float.MAX_VALUE ? 1.15625f : min;
        }
        return lampBottom;
    }

    private static void part(PartialModel model, BlockState state,
                             Level level, BlockPos pos, float y, PoseStack ms, VertexConsumer vc) {
        // Light is sampled at the centre of the block the part's origin lies in. For example, y =
        // 1.875 samples the block two above the drive.
        int light = LevelRenderer.getLightColor(
                level, BlockPos.containing(pos.getX() + 0.5, pos.getY() + y + 0.5, pos.getZ() + 0.5));
        CachedBuffers.partial(model, state)
                .translate(0f, y, 0f)
                .light(light)
                .renderInto(ms, vc);
    }

    @Override
    public AABB getRenderBoundingBox(ControlRodDriveBlockEntity be) {
        int d = columns(be);
        BlockPos p = be.getBlockPos();
        // spans the column above the drive and the rod's reach below it
        return new AABB(p.getX(), p.getY() - d - 1, p.getZ(),
                p.getX() + 1, p.getY() + d + 3, p.getZ() + 1);
    }

    @Override
    public boolean shouldRenderOffScreen(ControlRodDriveBlockEntity be) {
        // The column extends past the drive block, so it must still draw when the drive itself is
        // off screen.
        return true;
    }

    public int getViewDistance() {
        return 96;
    }
}
