// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.context.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;

    /**
     * Only the stack size is kept from the properties.
     */
    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    public static Item byBlock(Block b) { return BY_BLOCK.getOrDefault(b, Items.AIR); }
    public Item asItem() { return this; }
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        /**
         * The remainder item is ignored here, unlike Minecraft.
         */
        public Properties craftRemainder(Item i) { return this; }
    }
}
