// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.*;

public final class Attributes {
    /**
     * Minecraft's movement speed default is 0.7.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0.1, 0, 1024)), MAX_HEALTH = Holder.direct(new Attribute(20, 1, 1024));
}
