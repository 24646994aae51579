// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.server.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level) { super(level); server = level.getServer(); }

    public PlayerAdvancements getAdvancements() { return advancements; }
    public boolean setGameMode(GameType mode) {
        boolean changed = mode != gameMode;
        gameMode = mode;
        // Only instabuild is updated here, while Minecraft's game types also set flight and
        // invulnerability abilities.
        getAbilities().instabuild = mode == GameType.CREATIVE;
        return changed;
    }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
}
