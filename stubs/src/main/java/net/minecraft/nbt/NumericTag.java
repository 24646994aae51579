// Stand-in for Minecraft's NumericTag.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) { this.id = id; this.value = value; }
    public byte getId() { return id; }
    public Tag copy() { return this; }
    public Number getAsNumber() { return value; }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
    /**
     * Prints no type suffix such as Minecraft's 1b or 2L.
     */
    public String toString() { return value.toString(); }
}
