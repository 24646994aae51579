// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

import net.minecraft.core.*;

/**
 * Without toString, prints Object's default, not Minecraft's ResourceKey[registry / location].
 */
public final class ResourceKey<T> {
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> reg, ResourceLocation loc) { return new ResourceKey<>(reg.location, loc); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation loc) { return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), loc); }
    public ResourceLocation location() { return location; }
    public ResourceLocation registry() { return registry; }
    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
}
