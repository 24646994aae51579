package com.example.goingnuclear;

import com.example.goingnuclear.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Layout of the Going, Nuclear! creative tab: items are grouped into sections, each standing
 * beneath a banner row of its own.
 *
 * <p>Everything is driven by {@link #SECTIONS}: {@link #fill} adds the items and records the
 * section sizes, {@link #pad} lays them out, and {@link #bannerRow} reports where each banner sits.
 */
public final class TabSections {

    /**
     * The creative inventory grid is nine slots wide, so all row arithmetic below divides by this.
     */
    public static final int PER_ROW = 9;

    /**
     * Banner textures live under tab/<name> in the goingnuclear namespace.
     */
    private static ResourceLocation banner(String name) {
        return ResourceLocation.fromNamespaceAndPath("goingnuclear", "tab/" + name);
    }

    /** A contiguous run of items, under one banner. */
    public record Section(String key, int color, ResourceLocation banner, List<Supplier<? extends ItemLike>> items) {}

    /** The contents of the Going, Nuclear! tab, in order. */
    public static final List<Section> SECTIONS = List.of(
            new Section("universal", 0xFFF2F6FA, banner("universal"), List.of(
                    ModItems.REACTOR_CREATOR, ModItems.CONTROL_DESK,
                    ModItems.PHYSICS_DESK, ModItems.LEAD_PIPE, ModItems.LEAD_TANK, ModItems.STEAM_TURBINE,
                    ModItems.STEAM_BUCKET, ModItems.PRIMARY_COOLANT_COLD_BUCKET, ModItems.PRIMARY_COOLANT_HOT_BUCKET,
                    ModItems.URANIUM_ORE, ModItems.DEEPSLATE_URANIUM_ORE, ModItems.RAW_URANIUM,
                    ModItems.CRUSHED_URANIUM_ORE, ModItems.INCOMPLETE_YELLOWCAKE, ModItems.YELLOWCAKE,
                    ModItems.NITRIC_ACID_BUCKET, ModItems.URANYL_NITRATE_BOTTLE, ModItems.URANYL_NITRATE_BUCKET,
                    ModItems.GAS_CENTRIFUGE, ModItems.ENRICHED_URANYL_NITRATE_BOTTLE,
                    ModItems.ENRICHED_URANYL_NITRATE_BUCKET, ModItems.DEPLETED_URANYL_NITRATE_BUCKET,
                    ModItems.GRAPHITE, ModItems.REPROCESSING_PLANT,
                    ModItems.PLUTONIUM_NITRATE_BUCKET, ModItems.MOX_SOLUTION_BUCKET,
                    ModItems.SPENT_FUEL_POOL, ModItems.DRY_CASK, ModItems.SPENT_FUEL_SOLUTION_BUCKET,
                    ModItems.HIGH_LEVEL_WASTE_BUCKET, ModItems.VITRIFIED_WASTE, ModItems.BENTONITE,
                    ModItems.REPOSITORY_VAULT, ModItems.REACTOR_DEBRIS,
                    ModItems.LEAD_ORE, ModItems.DEEPSLATE_LEAD_ORE, ModItems.RAW_LEAD, ModItems.LEAD_INGOT,
                    ModItems.LEAD_BLOCK, ModItems.HAZMAT_HELMET, ModItems.HAZMAT_CHESTPLATE,
                    ModItems.HAZMAT_LEGGINGS, ModItems.HAZMAT_BOOTS,
                    ModItems.LEAD_HELMET, ModItems.LEAD_CHESTPLATE, ModItems.LEAD_LEGGINGS, ModItems.LEAD_BOOTS,
                    ModItems.GEIGER_COUNTER, ModItems.DOSIMETER, ModItems.RADIATION_SCANNER,
                    ModItems.PURIFICATION_CORE)),
            new Section("bwr", 0xFF8CE6FF, banner("bwr"), List.of(
                    ModItems.REACTOR_CONTROLLER, ModItems.REACTOR_CASING, ModItems.REACTOR_GLASS,
                    ModItems.GRAPHITE_MODERATOR, ModItems.FUEL_CHANNEL, ModItems.CONTROL_ROD,
                    ModItems.REACTOR_NOZZLE)),
            new Section("rbmk", 0xFFFF9A6A, banner("rbmk"), List.of(
                    ModItems.RBMK_CONSOLE, ModItems.RBMK_SHIELD, ModItems.RBMK_GRAPHITE,
                    ModItems.RBMK_FUEL_CHANNEL, ModItems.RBMK_ROD_CHANNEL, ModItems.RBMK_CAP,
                    ModItems.CONTROL_ROD, ModItems.RBMK_NOZZLE)));

    /** Number of entries in each section, as recorded by {@link #fill}. */
    private static final List<Integer> COUNTS = new ArrayList<>();

    /** First row owned by each section, banner included. */
    private static final List<Integer> BANNER_ROWS = new ArrayList<>();

    /** The items {@link #fill} laid out, flattened, duplicates included. */
    private static final List<Item> LAYOUT = new ArrayList<>();

    private TabSections() {}

    /**
     * Rebuild the contents and forget everything measured last time.
     */
    public static void fill(CreativeModeTab.Output out) {
        // Cleared first so a second fill starts from scratch instead of appending to the last
        // run's measurements.
        COUNTS.clear();
        BANNER_ROWS.clear();
        LAYOUT.clear();
        // Tracks what has already been accepted, across all sections, so an item listed in two
        // sections (CONTROL_ROD here) reaches the tab only once.
        Set<Item> added = new HashSet<>();
        int row = 0;
        for (Section s : SECTIONS) {
            int n = 0;
            for (Supplier<? extends ItemLike> entry : s.items()) {
                // Each item is accepted only once, but is still recorded in every section that lists it.
                Item item = entry.get().asItem();
                if (added.add(item)) out.accept(item);
                LAYOUT.add(item);
                n++;
            }
            COUNTS.add(n);
            // Recorded before the row counter advances, so this is the section's first row, the
            // one its banner sits on.
            BANNER_ROWS.add(row);
            // The banner has its own row, and every section then starts on a fresh one.
            row += 1 + (n + PER_ROW - 1) / PER_ROW;
        }
    }

    /**
     * Stand each section on its own rows, behind a blank banner row and with enough spacers to
     * fill its last row out.
     */
    public static void pad(NonNullList<ItemStack> items) {
        Map<Item, ItemStack> stacks = new LinkedHashMap<>();
        // Empty stacks are skipped and only the first stack of each item is kept. A list that is
        // already padded, or holds an item twice, therefore fails the size test below and is left
        // as it is.
        for (ItemStack stack : items) if (!stack.isEmpty()) stacks.putIfAbsent(stack.getItem(), stack);
        // Only re-lay out the list when it holds exactly the items fill put in.
        if (COUNTS.isEmpty() || items.size() != stacks.size()
                || !stacks.keySet().equals(new HashSet<>(LAYOUT))) return;
        // Each section adds at most two rows' worth of empties to LAYOUT: a full banner row plus
        // up to eight spacers.
        List<ItemStack> out = new ArrayList<>(LAYOUT.size() + SECTIONS.size() * PER_ROW * 2);
        int at = 0;
        for (int n : COUNTS) {
            for (int i = 0; i < PER_ROW; i++) out.add(ItemStack.EMPTY); // the banner's row
            // Copied so an item shown in two sections gets a separate stack in each slot, not one
            // shared instance.
            for (int i = at; i < at + n; i++) out.add(stacks.get(LAYOUT.get(i)).copy());
            at += n;
            // The outer modulo turns a full last row into zero spacers rather than nine. For
            // example, n = 10 gives 8, and n = 9 or n = 0 gives 0.
            for (int i = 0, rest = (PER_ROW - n % PER_ROW) % PER_ROW; i < rest; i++) out.add(ItemStack.EMPTY);
        }
        items.clear();
        items.addAll(out);
    }

    /** The first row {@code section} owns, and so the one its banner sits on. {@code -100} until a
     * layout exists. */
    public static int bannerRow(int section) {
        // Any index at or past the number of recorded sections, including every index before fill
        // has run, gets the off-grid value.
        return section < BANNER_ROWS.size() ? BANNER_ROWS.get(section) : -100;
    }

    public static int currentRow;
}
