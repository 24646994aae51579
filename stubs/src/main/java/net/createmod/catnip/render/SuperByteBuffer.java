// Stand-in for Catnip's SuperByteBuffer: sums the transforms asked for and records the draw.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

public class SuperByteBuffer {
    private final PartialModel partial;
    private final BlockState state;
    private float x, y, z, rotX, rotY, rotZ, scaleY = 1;
    private int color = -1, light;

    SuperByteBuffer(PartialModel partial, BlockState state) {
        this.partial = partial;
        this.state = state;
    }

    public SuperByteBuffer translate(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Rotations just add up per axis, whatever the order of calls; the real buffer composes each
     * transform onto a matrix in call order.
     */
    public SuperByteBuffer rotateX(float radians) {
        rotX += radians;
        return this;
    }

    public SuperByteBuffer rotateY(float radians) {
        rotY += radians;
        return this;
    }

    public SuperByteBuffer rotateZ(float radians) {
        rotZ += radians;
        return this;
    }

    /**
     * Only the y factor is kept; x and z are ignored.
     */
    public SuperByteBuffer scale(float sx, float sy, float sz) {
        scaleY *= sy;
        return this;
    }

    public SuperByteBuffer color(int argb) {
        color = argb;
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        light = packedLight;
        return this;
    }

    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        CachedBuffers.DRAWN.add(new CachedBuffers.Drawn(partial, state, x, y, z, rotX, rotY, rotZ, scaleY, color, light));
    }
}
