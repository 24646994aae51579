// Stand-in for Mojang's RenderSystem: state switches that do nothing here.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableDepthTest() {}

    public static void disableDepthTest() {}
}
