// Stand-in for Minecraft's Inventory.
package net.minecraft.world.entity.player;

import net.minecraft.core.*;
import net.minecraft.world.item.*;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY), armor = NonNullList.withSize(4, ItemStack.EMPTY),
            offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public void tick() {
        // Only the 36 main slots tick here, while Minecraft also ticks armor and offhand.
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) items.get(i).getItem().inventoryTick(items.get(i), player.level(), player, i, i == selected);
    }
}
