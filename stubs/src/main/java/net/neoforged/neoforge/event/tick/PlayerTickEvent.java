// Stand-in for NeoForge's PlayerTickEvent.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.*;
import net.neoforged.bus.api.*;

public abstract class PlayerTickEvent extends Event {
    private final Player player;

    protected PlayerTickEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    public static class Pre extends PlayerTickEvent { public Pre(Player p) { super(p); } }
    public static class Post extends PlayerTickEvent { public Post(Player p) { super(p); } }
}
