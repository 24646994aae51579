// Stand-in for Minecraft's IntegerProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.*;

/**
 * Takes any bounds, unlike Minecraft, which throws when min < 0 or max <= min.
 */
public class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, int min, int max) { super(name, Integer.class, IntStream.rangeClosed(min, max).boxed().toList()); }
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
}
