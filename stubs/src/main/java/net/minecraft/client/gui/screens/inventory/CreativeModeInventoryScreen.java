// Stand-in for Minecraft's creative inventory screen: the members this mod calls, written from its callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;

public class CreativeModeInventoryScreen extends Screen {
    private static CreativeModeTab selectedTab;
    protected int leftPos, topPos;

    public CreativeModeInventoryScreen() { super(Component.literal("")); }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public static class ItemPickerMenu {}
}
