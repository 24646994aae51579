// Stand-in for Minecraft's WorldgenRandom.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.*;

/**
 * Draws a seed from the source rather than wrapping it as Minecraft does.
 */
public class WorldgenRandom extends RandomSource {
    public WorldgenRandom(RandomSource source) { super(source.nextLong()); }
}
