// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.*;

/**
 * Accepts mixed element types; Minecraft's rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return TAG_LIST; }
    public ListTag copy() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.copy()); return l; }
    public int getElementType() { return isEmpty() ? TAG_END : get(0).getId(); }
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public double getDouble(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsDouble() : 0; }
}
