// Stand-in for Minecraft's Items: each is registered under its field name.
package net.minecraft.world.item;

import java.lang.reflect.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.material.*;

public final class Items {
    /**
     * Minecraft also sets an empty bucket as the water bucket's crafting remainder.
     */
    public static final Item AIR = new Item(new Item.Properties()), BUCKET = new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)),
            WATER_BUCKET = new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1));

    static {
        for (Field f : Items.class.getFields()) {
            try { Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT)), (Item) f.get(null)); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }
}
