// Stand-in for Minecraft's client: the members this mod calls, written from its callers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    @Nullable
    public Player player;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // Screens always open at a fixed 320 by 240 here; Minecraft uses the window's scaled GUI
        // size.
        if (screen != null) screen.init(this, 320, 240);
    }
}
