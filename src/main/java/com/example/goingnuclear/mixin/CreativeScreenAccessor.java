/*
 * Exposes the creative inventory screen's private static selected tab through a static accessor
 * that Mixin fills in.
 */
package com.example.goingnuclear.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the creative screen's selected tab (a private static field). */
@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeScreenAccessor {
    @Accessor("selectedTab")
    static CreativeModeTab goingnuclear$selectedTab() {
        // Mixin replaces this body, so reaching it means the mixin was not applied.
        throw new AssertionError("mixin not applied");
    }
}
