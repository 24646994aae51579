// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.*;

/**
 * Extends java.util.Random, unlike Minecraft's RandomSource interface.
 */
public class RandomSource extends Random {
    protected RandomSource(long seed) { super(seed); }
    public static RandomSource create() { return new RandomSource(System.nanoTime()); }
    public static RandomSource create(long seed) { return new RandomSource(seed); }
}
