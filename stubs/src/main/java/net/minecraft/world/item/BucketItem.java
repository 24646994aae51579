// Stand-in for Minecraft's BucketItem.
package net.minecraft.world.item;

import net.minecraft.world.level.material.*;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }
}
