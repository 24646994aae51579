// Stand-in for Minecraft's PlayerAdvancements.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.*;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder a) { return progress.computeIfAbsent(a, k -> new AdvancementProgress(a.criteria())); }
    /**
     * This only records progress, while Minecraft also announces completion and grants rewards.
     */
    public boolean award(AdvancementHolder a, String criterion) { return getOrStartProgress(a).grantProgress(criterion); }
}
