package com.example.goingnuclear.client;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.TabSections;
import com.example.goingnuclear.mixin.CreativeScreenAccessor;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Draws the section banners over the main creative tab's item grid: each
 * section whose banner row is among the visible rows gets a full-width
 * banner sprite carrying its name.
 */
public final class TabBanners {

    private TabBanners() {
    }

    public static void onRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        // A negative current row, or any tab other than the main one, draws nothing.
        if (TabSections.currentRow < 0
                || CreativeScreenAccessor.goingnuclear$selectedTab() != GoingNuclear.MAIN_TAB.get()) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        // This is the top-left corner of the creative item grid.
        int x = screen.getGuiLeft() + 8, y = screen.getGuiTop() + 17;
        g.pose().pushPose();
        // draw with depth testing, raised to z 50 over the grid
        RenderSystem.enableDepthTest();
        g.pose().translate(x, y, 50);
        for (int i = 0; i < TabSections.SECTIONS.size(); i++) {
            int row = TabSections.bannerRow(i) - TabSections.currentRow;
            // Only the five visible grid rows (0 to 4, 18 px each) get a banner.
            if (row < 0 || row > 4) continue;
            TabSections.Section section = TabSections.SECTIONS.get(i);
            int top = row * 18;
            // banner sprite across the row, then the title on a dark
            // backing with an underline in the section colour
            g.blitSprite(section.banner(), 0, top, 162, 18);
            Component title = Component.translatable("itemGroup.goingnuclear.section." + section.key());
            int width = font.width(title);
            // The text starts at x 6, so the backing spans from 2 to the text width plus 9.
            g.fill(2, top + 3, width + 9, top + 15, 0xB0101418);
            g.fill(2, top + 14, width + 9, top + 15, section.color());
            g.drawString(font, title, 6, top + 5, section.color(), true);
        }
        // This pairs with the enable above so the depth state doesn't leak into later GUI drawing.
        RenderSystem.disableDepthTest();
        g.pose().popPose();
    }
}
