// Stand-in for NeoForge's ItemTooltipEvent.
package net.neoforged.neoforge.event.entity.player;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.*;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> toolTip;

    /**
     * The player, flags and context are dropped, while NeoForge's event keeps and exposes them.
     */
    public ItemTooltipEvent(ItemStack stack, Player player, List<Component> list, TooltipFlag flags, Item.TooltipContext context) { this.stack = stack; this.toolTip = list; }

    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return toolTip; }
}
