// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    public Tag put(String k, Tag v) { return tags.put(k, v); }
    public Tag get(String k) { return tags.get(k); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public boolean contains(String k, int type) { Tag t = tags.get(k); return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag); }

    private void putNumber(String k, byte id, Number v) { tags.put(k, new NumericTag(id, v)); }
    private Number getNumber(String k) { return tags.get(k) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public void putInt(String k, int v) { putNumber(k, TAG_INT, v); }
    public void putLong(String k, long v) { putNumber(k, TAG_LONG, v); }
    public void putFloat(String k, float v) { putNumber(k, TAG_FLOAT, v); }
    public void putDouble(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); }
    public void putBoolean(String k, boolean v) { putNumber(k, TAG_BYTE, (byte) (v ? 1 : 0)); }
    public void putString(String k, String v) { tags.put(k, new StringTag(v)); }
    /**
     * Stores a copy of the array; Minecraft stores the array itself.
     */
    public void putIntArray(String k, int[] v) { tags.put(k, new IntArrayTag(v.clone())); }
    public void putLongArray(String k, long[] v) { tags.put(k, new LongArrayTag(v.clone())); }

    /**
     * Float and double values truncate toward zero; Minecraft floors, so -1.5 gives -1 here and -2
     * there.
     */
    public int getInt(String k) { return getNumber(k).intValue(); }
    public long getLong(String k) { return getNumber(k).longValue(); }
    public float getFloat(String k) { return getNumber(k).floatValue(); }
    public double getDouble(String k) { return getNumber(k).doubleValue(); }
    public boolean getBoolean(String k) { return getNumber(k).byteValue() != 0; }
    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.value() : ""; }
    public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag a ? a.value() : new int[0]; }
    public long[] getLongArray(String k) { return tags.get(k) instanceof LongArrayTag a ? a.value() : new long[0]; }
    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map form, not Minecraft's SNBT.
     */
    public String toString() { return tags.toString(); }
}
