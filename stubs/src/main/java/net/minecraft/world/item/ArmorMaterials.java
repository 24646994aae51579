// Stand-in for Minecraft's ArmorMaterials.
package net.minecraft.world.item;

import net.minecraft.core.*;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = Holder.direct(new ArmorMaterial()), IRON = Holder.direct(new ArmorMaterial());
}
