// Stand-in for Minecraft's Screen: size, font and the widgets added in init; nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public int width, height;
    protected Font font;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> children() { return children; }

    public void tick() {}

    /**
     * Nothing is drawn; Minecraft's screen renders its background and each renderable widget.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean isPauseScreen() { return true; }
}
