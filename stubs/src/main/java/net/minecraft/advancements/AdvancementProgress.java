// Stand-in for Minecraft's AdvancementProgress.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Set<String> remaining;

    public AdvancementProgress(Set<String> criteria) { remaining = new HashSet<>(criteria); }

    /**
     * Every criterion must be granted; Minecraft needs only one per requirement group.
     */
    public boolean isDone() { return remaining.isEmpty(); }
    public Iterable<String> getRemainingCriteria() { return Set.copyOf(remaining); }
    public boolean grantProgress(String criterion) { return remaining.remove(criterion); }
}
