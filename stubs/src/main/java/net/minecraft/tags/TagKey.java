// Stand-in for Minecraft's TagKey.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Members come only from bind, not from data packs as in Minecraft.
     */
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    @SafeVarargs
    public final void bind(T... values) { MEMBERS.computeIfAbsent(this, k -> new HashSet<>()).addAll(List.of(values)); }
    public boolean contains(T value) { return MEMBERS.getOrDefault(this, Set.of()).contains(value); }
}
