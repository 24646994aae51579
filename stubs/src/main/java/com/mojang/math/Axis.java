// Stand-in for Mojang's Axis: a rotation kept as axis and angle.
package com.mojang.math;

public record Axis(float x, float y, float z) {
    public static final Axis YP = new Axis(0, 1, 0);

    public record Rotation(Axis axis, float radians) {}

    public Rotation rotation(float radians) { return new Rotation(this, radians); }

    public Rotation rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
