/*
 * Declares the mod's items on one deferred item register: a block item for each listed ModBlocks
 * entry, a bucket per ModFluids fluid, plain material items, two armour sets and single-stack
 * tools. Every field is a DeferredItem handle whose factory runs only when the register fires, so
 * the item objects exist, and get() works, only after that. The private helpers fix the properties
 * shared by each kind, so entries in a family differ only in their name and one or two arguments.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.item.HazmatArmorItem;
import com.example.goingnuclear.item.InstrumentItem;
import com.example.goingnuclear.item.ReactorCreatorItem;

import java.util.function.Supplier;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Every item: a block item per block, a bucket per fluid, the materials, suits and instruments. */
public final class ModItems {
    /**
     * Static initialisers run top to bottom, so this register must stay above every field that
     * calls ITEMS or a helper; placed lower, those calls would find it still null. Each path
     * registered below lands in the mod id's namespace.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(GoingNuclear.MODID);

    /**
     * Each block item takes its registry name from the block handle it wraps. Reading ModBlocks
     * here initialises that class first, so its block handles already exist when these items are
     * declared.
     */
    public static final DeferredItem<BlockItem>
            URANIUM_ORE = block(ModBlocks.URANIUM_ORE),
            DEEPSLATE_URANIUM_ORE = block(ModBlocks.DEEPSLATE_URANIUM_ORE),
            LEAD_ORE = block(ModBlocks.LEAD_ORE),
            DEEPSLATE_LEAD_ORE = block(ModBlocks.DEEPSLATE_LEAD_ORE),
            LEAD_BLOCK = block(ModBlocks.LEAD_BLOCK),
            BENTONITE = block(ModBlocks.BENTONITE),
            GAS_CENTRIFUGE = block(ModBlocks.GAS_CENTRIFUGE),
            REPROCESSING_PLANT = block(ModBlocks.REPROCESSING_PLANT),
            SPENT_FUEL_POOL = block(ModBlocks.SPENT_FUEL_POOL),
            DRY_CASK = block(ModBlocks.DRY_CASK),
            REPOSITORY_VAULT = block(ModBlocks.REPOSITORY_VAULT),
            VITRIFIED_WASTE = block(ModBlocks.VITRIFIED_WASTE),
            CONTAMINATION = block(ModBlocks.CONTAMINATION),
            CORIUM = block(ModBlocks.CORIUM),
            COOLED_CORIUM = block(ModBlocks.COOLED_CORIUM),
            REACTOR_DEBRIS = block(ModBlocks.REACTOR_DEBRIS),
            REACTOR_CONTROLLER = block(ModBlocks.REACTOR_CONTROLLER),
            REACTOR_CASING = block(ModBlocks.REACTOR_CASING),
            REACTOR_GLASS = block(ModBlocks.REACTOR_GLASS),
            GRAPHITE_MODERATOR = block(ModBlocks.GRAPHITE_MODERATOR),
            FUEL_CHANNEL = block(ModBlocks.FUEL_CHANNEL),
            CONTROL_ROD = block(ModBlocks.CONTROL_ROD),
            REACTOR_NOZZLE = block(ModBlocks.REACTOR_NOZZLE),
            RBMK_CONSOLE = block(ModBlocks.RBMK_CONSOLE),
            RBMK_SHIELD = block(ModBlocks.RBMK_SHIELD),
            RBMK_GRAPHITE = block(ModBlocks.RBMK_GRAPHITE),
            RBMK_FUEL_CHANNEL = block(ModBlocks.RBMK_FUEL_CHANNEL),
            RBMK_ROD_CHANNEL = block(ModBlocks.RBMK_ROD_CHANNEL),
            RBMK_CAP = block(ModBlocks.RBMK_CAP),
            RBMK_NOZZLE = block(ModBlocks.RBMK_NOZZLE),
            CONTROL_DESK = block(ModBlocks.CONTROL_DESK),
            PHYSICS_DESK = block(ModBlocks.PHYSICS_DESK),
            LEAD_PIPE = block(ModBlocks.LEAD_PIPE),
            LEAD_TANK = block(ModBlocks.LEAD_TANK),
            STEAM_TURBINE = block(ModBlocks.STEAM_TURBINE);

    // The buckets look their fluid up only when they are built, so this class never waits on ModFluids.
    public static final DeferredItem<BucketItem>
            STEAM_BUCKET = bucket("steam", () -> ModFluids.STEAM.get()),
            PRIMARY_COOLANT_COLD_BUCKET = bucket("primary_coolant_cold", () -> ModFluids.PRIMARY_COOLANT_COLD.get()),
            PRIMARY_COOLANT_HOT_BUCKET = bucket("primary_coolant_hot", () -> ModFluids.PRIMARY_COOLANT_HOT.get()),
            NITRIC_ACID_BUCKET = bucket("nitric_acid", () -> ModFluids.NITRIC_ACID.get()),
            URANYL_NITRATE_BUCKET = bucket("uranyl_nitrate", () -> ModFluids.URANYL_NITRATE.get()),
            ENRICHED_URANYL_NITRATE_BUCKET = bucket("enriched_uranyl_nitrate", () -> ModFluids.ENRICHED_URANYL_NITRATE.get()),
            DEPLETED_URANYL_NITRATE_BUCKET = bucket("depleted_uranyl_nitrate", () -> ModFluids.DEPLETED_URANYL_NITRATE.get()),
            PLUTONIUM_NITRATE_BUCKET = bucket("plutonium_nitrate", () -> ModFluids.PLUTONIUM_NITRATE.get()),
            MOX_SOLUTION_BUCKET = bucket("mox_solution", () -> ModFluids.MOX_SOLUTION.get()),
            SPENT_FUEL_SOLUTION_BUCKET = bucket("spent_fuel_solution", () -> ModFluids.SPENT_FUEL_SOLUTION.get()),
            HIGH_LEVEL_WASTE_BUCKET = bucket("high_level_waste", () -> ModFluids.HIGH_LEVEL_WASTE.get());

    /**
     * Plain items with default properties and no behaviour of their own; the string is the
     * registry path the item's assets are keyed by.
     */
    public static final DeferredItem<Item>
            RAW_URANIUM = ITEMS.registerSimpleItem("raw_uranium"),
            CRUSHED_URANIUM_ORE = ITEMS.registerSimpleItem("crushed_uranium_ore"),
            INCOMPLETE_YELLOWCAKE = ITEMS.registerSimpleItem("incomplete_yellowcake"),
            YELLOWCAKE = ITEMS.registerSimpleItem("yellowcake"),
            GRAPHITE = ITEMS.registerSimpleItem("graphite"),
            RAW_LEAD = ITEMS.registerSimpleItem("raw_lead"),
            LEAD_INGOT = ITEMS.registerSimpleItem("lead_ingot"),
            URANYL_NITRATE_BOTTLE = ITEMS.registerSimpleItem("uranyl_nitrate_bottle"),
            ENRICHED_URANYL_NITRATE_BOTTLE = ITEMS.registerSimpleItem("enriched_uranyl_nitrate_bottle"),
            PURIFICATION_CORE = ITEMS.registerSimpleItem("purification_core"),
            RADIATION_SCANNER = ITEMS.registerSimpleItem("radiation_scanner");

    /**
     * The boolean is false for the four hazmat pieces and true for the four lead pieces; what it
     * changes is decided inside HazmatArmorItem.
     */
    public static final DeferredItem<HazmatArmorItem>
            HAZMAT_HELMET = armor("hazmat_helmet", false, ArmorItem.Type.HELMET),
            HAZMAT_CHESTPLATE = armor("hazmat_chestplate", false, ArmorItem.Type.CHESTPLATE),
            HAZMAT_LEGGINGS = armor("hazmat_leggings", false, ArmorItem.Type.LEGGINGS),
            HAZMAT_BOOTS = armor("hazmat_boots", false, ArmorItem.Type.BOOTS),
            LEAD_HELMET = armor("lead_helmet", true, ArmorItem.Type.HELMET),
            LEAD_CHESTPLATE = armor("lead_chestplate", true, ArmorItem.Type.CHESTPLATE),
            LEAD_LEGGINGS = armor("lead_leggings", true, ArmorItem.Type.LEGGINGS),
            LEAD_BOOTS = armor("lead_boots", true, ArmorItem.Type.BOOTS);

    /**
     * The reactor creator never stacks.
     */
    public static final DeferredItem<ReactorCreatorItem> REACTOR_CREATOR = ITEMS.register("reactor_creator",
            () -> new ReactorCreatorItem(new Item.Properties().stacksTo(1)));
    /**
     * Both instruments use InstrumentItem and differ only in the flag, false for the Geiger
     * counter and true for the dosimeter; each stacks to one.
     */
    public static final DeferredItem<InstrumentItem>
            GEIGER_COUNTER = ITEMS.register("geiger_counter", () -> new InstrumentItem(false, new Item.Properties().stacksTo(1))),
            DOSIMETER = ITEMS.register("dosimeter", () -> new InstrumentItem(true, new Item.Properties().stacksTo(1)));

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ModItems() {}

    /**
     * Registers a BlockItem under the same id as the given block, with default item properties.
     */
    private static DeferredItem<BlockItem> block(DeferredBlock<?> block) {
        return ITEMS.registerSimpleBlockItem(block);
    }

    /**
     * The id is the fluid name with _bucket appended, so "steam" registers steam_bucket; nothing
     * here ties that name to the fluid the supplier returns. Used up in crafting, the bucket
     * leaves an empty vanilla bucket behind, and it never stacks.
     */
    private static DeferredItem<BucketItem> bucket(String fluid, Supplier<Fluid> source) {
        return ITEMS.register(fluid + "_bucket",
                () -> new BucketItem(source.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    }

    /**
     * The name is the full registry path; lead and type go straight to HazmatArmorItem, and every
     * piece stacks to one.
     */
    private static DeferredItem<HazmatArmorItem> armor(String name, boolean lead, ArmorItem.Type type) {
        return ITEMS.register(name, () -> new HazmatArmorItem(lead, type, new Item.Properties().stacksTo(1)));
    }
}
