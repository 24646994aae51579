// Stand-in for Minecraft's ArmorItem.
package net.minecraft.world.item;

import net.minecraft.core.*;

public class ArmorItem extends Item {
    /**
     * Material and armor type are ignored here, unlike Minecraft.
     */
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Item.Properties properties) { super(properties.stacksTo(1)); }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS, BODY }
}
