// Stand-in for Minecraft's DeltaTracker: the members this mod calls, written from its callers.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
