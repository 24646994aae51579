/*
 * Draws a white full-screen overlay whose opacity follows a timeline started by trigger and
 * measured in level game time plus the partial tick. The two methods share the static start,
 * duration and strength fields, and render resets start once the timeline ends.
 */
package com.example.goingnuclear.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Full-screen white flash that fades in quickly, holds, then fades out.
 */
public final class FlashOverlay {
    /**
     * -1 means no flash is running, and render does nothing.
     */
    private static long start = -1;
    private static int duration;
    private static float strength;

    private FlashOverlay() {}

    public static void trigger(int ticks, float power) {
        var mc = Minecraft.getInstance();
        if (mc.level != null) {
            start = mc.level.getGameTime();
            duration = ticks;
            strength = power;
        }
    }

    public static void render(GuiGraphics graphics, DeltaTracker delta) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || start < 0) return;
        float elapsed = (mc.level.getGameTime() - start + delta.getGameTimeDeltaPartialTick(false)) / Math.max(1, duration);
        if (elapsed >= 1F) {
            start = -1;
            return;
        }
        // For example, elapsed 0.03 gives 0.5 while rising, anything up to 0.30 gives 1, and 0.65
        // gives 1 - 0.35 / 0.70 = 0.5.
        float fade = elapsed < 0.06F ? elapsed / 0.06F : elapsed < 0.30F ? 1F : 1F - (elapsed - 0.30F) / 0.70F;
        // Strength scales the curve and the clamp caps it, so a fade of 0.5 at strength 1 gives
        // alpha 127 in the colour's top byte.
        int alpha = (int) (Mth.clamp(fade * strength, 0F, 1F) * 255F);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), (alpha << 24) | 0x00FFFFFF);
    }
}
