package com.example.goingnuclear.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Extra lines inserted into item tooltips. The text is in the language file under
 * {@code tooltip.goingnuclear.<item_path>}; items without an entry simply get nothing.
 */
public final class ItemTooltips {
    private ItemTooltips() {}

    public static void onTooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // The event fires for every item, so other namespaces are skipped before the language
        // lookup.
        if (!"goingnuclear".equals(id.getNamespace())) return;
        String key = "tooltip.goingnuclear." + id.getPath();
        // The presence check is not optional. Component.translatable yields the raw key for a
        // missing entry instead of throwing, which would print the key itself on every item
        // without one.
        if (I18n.exists(key)) {
            // Index 1 puts the line directly under the first tooltip line, which is the item name.
            event.getToolTip().add(1, Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }
}
