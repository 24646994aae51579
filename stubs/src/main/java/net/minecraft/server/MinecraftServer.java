// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public ServerAdvancementManager getAdvancements() { return advancements; }
}
