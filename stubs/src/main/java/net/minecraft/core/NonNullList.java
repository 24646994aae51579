// Stand-in for Minecraft's NonNullList.
package net.minecraft.core;

import java.util.*;

/**
 * Accepts null elements; Minecraft's rejects them.
 */
public class NonNullList<E> extends ArrayList<E> {
    private final E fill;

    private NonNullList(E fill) { this.fill = fill; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(null); }
    public static <E> NonNullList<E> withSize(int size, E fill) {
        NonNullList<E> l = new NonNullList<>(fill);
        for (int i = 0; i < size; i++) l.add(fill);
        return l;
    }
    public void clear() { if (fill == null) super.clear(); else replaceAll(e -> fill); }
}
