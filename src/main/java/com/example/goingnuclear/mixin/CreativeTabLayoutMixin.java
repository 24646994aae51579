package com.example.goingnuclear.mixin;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.TabSections;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lays the main tab out in sections and tracks its top visible row. The screen scrolls its menu
 * to the top right after placing a tab's items, and again on every scroll, so both happen here.
 */
@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public abstract class CreativeTabLayoutMixin {
    @Shadow @Final public NonNullList<ItemStack> items;

    @Shadow
    protected abstract int getRowIndexForScroll(float scrollOffs);

    @Inject(method = "scrollTo", at = @At("HEAD"))
    private void goingnuclear$layout(float scrollOffs, CallbackInfo ci) {
        // The search tab and every other tab show no banners.
        if (CreativeScreenAccessor.goingnuclear$selectedTab() != GoingNuclear.MAIN_TAB.get()) {
            TabSections.currentRow = -1;
            return;
        }
        // pad leaves an already padded list alone, so scrolling does not lay it out twice.
        TabSections.pad(items);
        TabSections.currentRow = getRowIndexForScroll(scrollOffs);
    }
}
