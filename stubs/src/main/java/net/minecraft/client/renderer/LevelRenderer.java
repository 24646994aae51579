// Stand-in for Minecraft's LevelRenderer: the stand-in has no light engine, so every block is fully lit.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) { return LightTexture.FULL_BRIGHT; }
}
