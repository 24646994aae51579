// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double v) { super(TAG_DOUBLE, v); }
    /**
     * Always a new tag here, while Minecraft reuses one for zero.
     */
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
}
