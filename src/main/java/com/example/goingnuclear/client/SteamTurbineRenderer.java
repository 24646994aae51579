package com.example.goingnuclear.client;

import com.example.goingnuclear.steam.SteamTurbineBlock;
import com.example.goingnuclear.steam.SteamTurbineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Draws the turbine's shroud and its fan turning with the shaft. */
public class SteamTurbineRenderer implements BlockEntityRenderer<SteamTurbineBlockEntity> {

    public SteamTurbineRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SteamTurbineBlockEntity be, float partialTicks, PoseStack ms,
                       MultiBufferSource buffer, int light, int overlay) {
        Level level = be.getLevel();
        if (level == null) return;
        BlockState state = be.getBlockState();
        VertexConsumer vc = buffer.getBuffer(RenderType.cutoutMipped());
        // The parts are modelled along Z; an X-axis turbine turns them a quarter about Y.
        float yaw = state.getValue(SteamTurbineBlock.AXIS) == Direction.Axis.X ? (float) (Math.PI / 2) : 0f;
        // rpm x 360 degrees / 1200 ticks per minute; a whole minute is whole turns at integer rpm.
        float degrees = (level.getGameTime() % 1200 + partialTicks) * be.getSpeed() * 0.3f;
        float angle = (float) Math.toRadians(degrees % 360f);
        CachedBuffers.partial(ModPartials.TURBINE_SHROUD, state)
                .translate(0.5f, 0.5f, 0.5f).rotateY(yaw).translate(-0.5f, -0.5f, -0.5f)
                .light(light).renderInto(ms, vc);
        CachedBuffers.partial(ModPartials.TURBINE_FAN, state)
                .translate(0.5f, 0.5f, 0.5f).rotateY(yaw).rotateZ(angle).translate(-0.5f, -0.5f, -0.5f)
                .light(light).renderInto(ms, vc);
    }
}
