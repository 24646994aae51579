// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

/**
 * Equality is by array identity, not by content as in Minecraft.
 */
public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return TAG_INT_ARRAY; }
    public Tag copy() { return new IntArrayTag(value.clone()); }
}
