// Stand-in for Minecraft's GuiGraphics: records each fill, sprite and string drawn, draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Call(String kind, int x1, int y1, int x2, int y2, int color, String subject) {}

    public final List<Call> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public PoseStack pose() { return pose; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    /**
     * Corners are recorded as passed; Minecraft swaps them so the first is the smaller, so
     * reversed bounds still fill.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { calls.add(new Call("fill", x1, y1, x2, y2, color, "")); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) {
        calls.add(new Call("sprite", x, y, x + w, y + h, -1, sprite.toString()));
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.width(text);
        calls.add(new Call("text", x, y, x + w, y + font.lineHeight, color, text));
        return x + w;
    }
}
