/*
 * Draws the reactor controller's alarm head each frame. It returns early if the block entity has
 * no level or its state has no horizontal facing. Otherwise it rotates the pose about the block
 * centre to match the facing and draws the body partial. It then draws the lens, coloured by the
 * assembled and alarm flags. Both partials share one cutout-mipped buffer and one pushed pose.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The controller's alarm head: a body partial and a tinted lens that
 *  blinks red while the alarm is raised. */
public class ReactorControllerRenderer implements BlockEntityRenderer<ReactorControllerBlockEntity> {

    public ReactorControllerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ReactorControllerBlockEntity be, float partialTicks, PoseStack ms,
                       MultiBufferSource buffer, int light, int overlay) {
        Level level = be.getLevel();
        if (level == null) return;
        BlockState state = be.getBlockState();
        if (!state.hasProperty(HorizontalDirectionalBlock.FACING)) return;
        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);

        VertexConsumer vc = buffer.getBuffer(RenderType.cutoutMipped());
        ms.pushPose();
        ms.translate(0.5, 0.5, 0.5);
        // Turns by 180 minus the facing's yaw, so south (yaw 0) turns 180 degrees and north (yaw
        // 180) turns none; the surrounding translations make this pivot on the block centre.
        ms.mulPose(Axis.YP.rotationDegrees(180f - facing.toYRot()));
        ms.translate(-0.5, -0.5, -0.5);
        CachedBuffers.partial(ModPartials.ALARM_BODY, state).light(light).renderInto(ms, vc);

        // blink on a 5-tick beat (game time, so it pauses with the world);
        // unassembled reactors show a dim lens
        boolean alarm = be.alarm();
        // Ticks 0–4 give parity 0 (lit) and ticks 5–9 give parity 1 (off), so the blink repeats
        // every 10 ticks.
        boolean on = alarm && (level.getGameTime() / 5) % 2 == 0;
        // Being unassembled outranks the alarm. Otherwise the lens is bright red when lit, darker
        // red in the off half of a blink, and a muted tone when there is no alarm.
        int color = !be.isAssembled() ? 0x3A2422
                : on ? 0xFF3B24 : alarm ? 0x7A1A12 : 0x5A1E18;
        // The colour constants hold only RGB, so the OR adds full alpha. The lit lens uses full
        // brightness so it glows regardless of world light.
        CachedBuffers.partial(ModPartials.ALARM_LENS, state)
                .color(color | 0xFF000000)
                .light(on ? LightTexture.FULL_BRIGHT : light)
                .renderInto(ms, vc);
        // Balances the earlier push so the rotation does not carry over to later renders.
        ms.popPose();
    }
}
