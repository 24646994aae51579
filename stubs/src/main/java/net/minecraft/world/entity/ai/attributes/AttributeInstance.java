// Stand-in for Minecraft's AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import static net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.*;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) { this.attribute = attribute.value(); }

    /**
     * Always the attribute's default, while Minecraft lets each instance set its own base.
     */
    public double getBaseValue() { return attribute.defaultValue; }
    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }
    public double getValue() {
        double x = getBaseValue();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == ADD_VALUE) x += m.amount();
        double y = x;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == ADD_MULTIPLIED_BASE) y += x * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == ADD_MULTIPLIED_TOTAL) y *= 1 + m.amount();
        return Math.max(attribute.min, Math.min(attribute.max, y));
    }
}
