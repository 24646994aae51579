// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return Math.min(Math.max(v, lo), hi); }
    public static double clamp(double v, double lo, double hi) { return Math.min(Math.max(v, lo), hi); }
    public static double wrapDegrees(double d) { d %= 360.0; return d >= 180 ? d - 360 : d < -180 ? d + 360 : d; }
    public static int floor(double d) { return (int) Math.floor(d); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
}
