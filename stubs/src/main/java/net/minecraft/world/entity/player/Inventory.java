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

    public boolean add(ItemStack stack) {
        for (ItemStack s : items)
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int k = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(k); stack.shrink(k);
                if (stack.isEmpty()) return true;
            }
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) { items.set(i, stack.copy()); stack.setCount(0); return true; }
        return false;
    }
    public void tick() {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) items.get(i).getItem().inventoryTick(items.get(i), player.level(), player, i, i == selected);
    }
}
