package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Waste items left lying on the ground slowly leak: every {@link #EVERY} ticks a dropped waste item
 * spills contamination where it lies, unless some is already nearby.
 */
public final class LooseWaste {

    /** Ticks between leaks of a dropped waste item. */
    private static final int EVERY = 600;

    private LooseWaste() {}

    public static void onEntityTick(EntityTickEvent.Post event) {
        // Only item entities on the server can leak.
        if (!(event.getEntity() instanceof ItemEntity item) || !(item.level() instanceof ServerLevel level)) return;
        // Fires at ages 599, 1199 and so on: once per 600 ticks, the first time after 30 seconds
        // at 20 ticks per second.
        if (item.getAge() % EVERY != EVERY - 1) return;

        if (!leaks(item.getItem())) return;

        // one spill per spot: skip if contamination is already close by
        BlockPos at = item.blockPosition();
        // Scans a 5×3×5 box, 75 blocks around the item, so several dropped items in one place give
        // a single spill.
        for (BlockPos near : BlockPos.betweenClosed(at.offset(-2, -1, -2), at.offset(2, 1, 2))) {
            if (level.getBlockState(near).is(ModBlocks.CONTAMINATION.get())) return;
        }
        // Each leak spills a fixed 250 where the item lies, whatever the stack size.
        Contamination.spill(level, at, 250);
    }

    private static boolean leaks(ItemStack stack) {
        Item i = stack.getItem();
        return i == ModItems.VITRIFIED_WASTE.get()
                || i == ModItems.HIGH_LEVEL_WASTE_BUCKET.get()
                || i == ModItems.PLUTONIUM_NITRATE_BUCKET.get()
                || i == ModItems.SPENT_FUEL_SOLUTION_BUCKET.get();
    }
}
