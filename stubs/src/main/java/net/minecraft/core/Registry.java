// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import net.minecraft.resources.*;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Supplier<T> defaultValue;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Supplier<T> defaultValue) { this.key = key; this.defaultValue = defaultValue; }

    public static <V, T extends V> T register(Registry<V> reg, ResourceLocation id, T value) {
        if (reg.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + reg.key.location());
        reg.byId.put(id, value);
        reg.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) { T v = byId.get(id); return v == null && defaultValue != null ? defaultValue.get() : v; }
    /**
     * Unknown values give null even with a default; Minecraft's defaulted registry gives the
     * default id.
     */
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    public Stream<T> stream() { return byId.values().stream(); }
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
