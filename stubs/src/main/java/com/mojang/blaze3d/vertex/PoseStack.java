// Stand-in for Mojang's PoseStack: keeps the push depth, no matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

public class PoseStack {
    private int depth;

    public void pushPose() { depth++; }

    public void popPose() { if (depth-- == 0) throw new IllegalStateException("popPose without pushPose"); }

    public void translate(double dx, double dy, double dz) {}

    public void mulPose(Axis.Rotation rotation) {}
}
