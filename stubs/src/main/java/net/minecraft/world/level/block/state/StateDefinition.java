// Stand-in for Minecraft's StateDefinition: states are interned.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Builds each state lazily on first request and caches it by its value map, unlike Minecraft,
 * which makes every combination in create() and rejects duplicate properties in Builder.add.
 */
public class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) { this.owner = owner; this.properties = properties; }

    @SuppressWarnings("unchecked")
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        return (S) state(values);
    }

    BlockState state(Map<Property<?>, Comparable<?>> values) { return states.computeIfAbsent(values, v -> new BlockState(owner, this, v)); }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = (Block) owner; }
        public Builder<O, S> add(Property<?>... props) { properties.addAll(List.of(props)); return this; }
        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, List.copyOf(properties)); }
    }
}
