// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level, on its clock.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.dimension(), 0);
        this.server = server;
    }

    @Override
    public long getGameTime() { return server.getGameTime(); }
}
