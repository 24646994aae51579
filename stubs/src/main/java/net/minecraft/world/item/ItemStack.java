// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.level.*;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    /**
     * A plain map with no defaults from the item, unlike Minecraft's component map.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public boolean is(Item i) { return getItem() == i; }
    public Component getHoverName() { return getItem().getName(this); }
    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.components.putAll(components);
        return s;
    }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public String toString() { return getCount() + " " + getItem(); }
}
