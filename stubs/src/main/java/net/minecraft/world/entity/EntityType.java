// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import java.util.function.*;
import net.minecraft.world.level.*;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);
    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) { this.factory = factory; }

    /**
     * Never null here, unlike Minecraft when the type is disabled.
     */
    public T create(Level level) { return factory.apply(level); }
}
