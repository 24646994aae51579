// Stand-in for Minecraft's LongArrayTag.
package net.minecraft.nbt;

/**
 * Equality is by array identity, not by content as in Minecraft.
 */
public record LongArrayTag(long[] value) implements Tag {
    public byte getId() { return TAG_LONG_ARRAY; }
    public Tag copy() { return new LongArrayTag(value.clone()); }
}
