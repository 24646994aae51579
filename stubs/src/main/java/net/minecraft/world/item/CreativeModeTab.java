// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.level.*;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(DisplayItemsGenerator generator) { this.generator = generator; }

    public static Builder builder() { return new Builder(); }
    public Collection<ItemStack> getDisplayItems() { return displayItems; }
    public void buildContents(ItemDisplayParameters params) {
        displayItems.clear();
        // Visibility is ignored, and every stack lands in one list.
        generator.accept(params, (stack, visibility) -> displayItems.add(stack));
    }

    public record ItemDisplayParameters() {}

    public enum TabVisibility { PARENT_AND_SEARCH_TABS }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (p, o) -> {};

        /**
         * Title and icon are dropped here, unlike Minecraft.
         */
        public Builder title(Component c) { return this; }
        public Builder icon(Supplier<ItemStack> s) { return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(generator); }
    }
}
