/*
 * Declares the mod's configuration as a NeoForge ModConfigSpec with five sections (reactor, steam,
 * radiation, worldgen and display), each holding typed, range-checked entries with a default. One
 * static initializer fills every public final field by calling the shared builder in order. push
 * opens a section, each define adds a key under it, and pop closes it. Once every section is
 * closed, build() produces SPEC, which holds all entries. The enums give the accepted values for
 * the two enum entries.
 */
package com.example.goingnuclear;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * One builder is shared by all definitions. Its current push path decides where each key
     * lands, so physicsMode is stored as reactor.physicsMode and minY as worldgen.minY.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Used by defineEnum for physicsMode, so the constant names SIMPLE and REALISTIC are the
     * values the config accepts. Renaming a constant changes what a stored value must read.
     */
    public enum PhysicsMode {
        /** The power follows the control rods simply and settles in a few seconds.
         *  No criticality, no reactor period, no short period trip. */
        SIMPLE,
        /** k-effective physics: the rods are pulled slowly to the critical position,
         *  a rod withdrawal block holds them when the power rises too fast. */
        REALISTIC
    }

    /**
     * Used by defineEnum for reactivityReadout. Its constant names are the values written to and
     * read from the display section.
     */
    public enum ReactivityReadout {
        /** Reactivity as a startup rate in decades per minute (dpm). */
        SUR,
        /** Reactivity as the effective multiplication factor k-eff. */
        K_EFF
    }

    // --- Reactor ---
    public static final ModConfigSpec.EnumValue<PhysicsMode> PHYSICS_MODE;
    /**
     * Each of these final fields is assigned exactly once in the static block. Java's
     * definite-assignment rule means a newly added field will not compile until a matching define
     * is added there.
     */
    public static final ModConfigSpec.BooleanValue MELTDOWN_ENABLED;
    public static final ModConfigSpec.BooleanValue ACCIDENTS_ENABLED;
    public static final ModConfigSpec.BooleanValue RESONANCE_CASCADE;
    public static final ModConfigSpec.BooleanValue AUTO_SCRAM;
    public static final ModConfigSpec.DoubleValue SCRAM_TEMPERATURE;
    public static final ModConfigSpec.DoubleValue MELTDOWN_TEMPERATURE;
    public static final ModConfigSpec.IntValue FEED_WATER_PER_SECOND;
    public static final ModConfigSpec.BooleanValue USE_PROTECTION;
    public static final ModConfigSpec.BooleanValue PERIOD_TRIP;
    public static final ModConfigSpec.BooleanValue ROD_WITHDRAWAL_BLOCK;
    public static final ModConfigSpec.DoubleValue ROD_SPEED;
    public static final ModConfigSpec.DoubleValue SIMPLE_RESPONSE_SECONDS;
    public static final ModConfigSpec.IntValue FUEL_LIFETIME_TICKS;
    public static final ModConfigSpec.BooleanValue USE_NEW_MODEL;
    public static final ModConfigSpec.DoubleValue TIME_COMPRESSION;
    public static final ModConfigSpec.DoubleValue OUTPUT_BASE_SU;
    public static final ModConfigSpec.DoubleValue OUTPUT_SCALE;
    public static final ModConfigSpec.BooleanValue RANDOM_INCIDENTS;
    public static final ModConfigSpec.DoubleValue STUCK_VALVE_CHANCE;
    public static final ModConfigSpec.IntValue REPOSITORY_MAX_Y;
    public static final ModConfigSpec.IntValue GENERATOR_MAX_OUTPUT;

    public static final ModConfigSpec.BooleanValue CONDENSATE_RETURN;
    public static final ModConfigSpec.DoubleValue STEAM_PER_WATER;
    public static final ModConfigSpec.DoubleValue TURBINE_INERTIA;
    public static final ModConfigSpec.IntValue TURBINES_PER_PLANT;
    public static final ModConfigSpec.DoubleValue SU_PER_STEAM;
    public static final ModConfigSpec.IntValue TURBINE_MAX_STEAM;
    public static final ModConfigSpec.DoubleValue STEAM_BACK_PRESSURE_BAR;
    public static final ModConfigSpec.BooleanValue STEAM_EFFECTS;

    public static final ModConfigSpec.BooleanValue RADIATION_EFFECTS;
    public static final ModConfigSpec.BooleanValue ITEM_RADIATION;
    public static final ModConfigSpec.DoubleValue DOSE_TIME_SCALE;
    public static final ModConfigSpec.DoubleValue DOSE_RECOVERY_MSV_PER_SECOND;
    public static final ModConfigSpec.DoubleValue DOSE_HALF_LIFE_SECONDS;
    public static final ModConfigSpec.DoubleValue BLOCK_THICKNESS_CM;

    public static final ModConfigSpec.DoubleValue CAVERN_CHANCE_PER_CHUNK;

    // --- Ore generation ---
    public static final ModConfigSpec.BooleanValue ORE_ENABLED;
    public static final ModConfigSpec.DoubleValue ORE_CHANCE_PER_CHUNK;
    public static final ModConfigSpec.IntValue ORE_MIN_VEIN_SIZE;
    public static final ModConfigSpec.IntValue ORE_MAX_VEIN_SIZE;
    public static final ModConfigSpec.IntValue ORE_MIN_Y;
    public static final ModConfigSpec.IntValue ORE_MAX_Y;

    // --- Display ---
    public static final ModConfigSpec.EnumValue<ReactivityReadout> REACTIVITY_READOUT;

    /**
     * Package-private. It is assigned last in the static block, after every section has been
     * pushed and popped.
     */
    static final ModConfigSpec SPEC;

    static {
        // Every define from here until the matching pop is nested under the reactor section. The
        // comment string becomes that section's description in the config file.
        BUILDER.comment("The reactor: how it makes its power, its protection and limits, rods, fuel, and what it may do to the world.").push("reactor");

        // Defaults to SIMPLE. The comment lines given here are written above the key in the config
        // file.
        PHYSICS_MODE = BUILDER.comment(
                        "How the reactor's power is made.",
                        "SIMPLE: the power follows the control rods (rods out = more power) and settles in a few seconds. No criticality,",
                        "        no reactor period, no short period trip. Heat, steam, cooling and meltdowns work as before.",
                        "REALISTIC: reactor physics with k-effective: work out the critical rod position at the Physics Desk and pull the",
                        "        rods slowly; a rod withdrawal block holds them when the power rises too fast.")
                .defineEnum("physicsMode", PhysicsMode.SIMPLE);
        MELTDOWN_ENABLED = BUILDER.comment(
                        "If false, an overheated reactor just shuts down instead of exploding.")
                .define("meltdownEnabled", true);
        ACCIDENTS_ENABLED = BUILDER.comment(
                        "If false, hydrogen explosions and containment failures are switched off.")
                .define("accidentsEnabled", true);
        RESONANCE_CASCADE = BUILDER.comment(
                        "If true, a reactor that melts down during a prompt critical power excursion above 4x full power tears a",
                        "resonance cascade: rifts open around the ruin for a few minutes (lightning, displaced blocks and creatures, gravity",
                        "anomalies) and leave scars of the other side behind. False: such a reactor only explodes.")
                .define("resonanceCascade", true);
        AUTO_SCRAM = BUILDER.comment(
                        "If true the reactor inserts all control rods by itself when it gets too hot, too pressurised or runs dry.")
                .define("autoScram", true);
        // The range 300 to 1700 overlaps meltdownTemperature's 1100 to 5000, so the ranges alone
        // do not keep meltdown above scram. For example, scram 1500 with meltdown 1200 passes both
        // checks.
        SCRAM_TEMPERATURE = BUILDER.comment(
                        "Core temperature in degrees C at which the automatic scram (autoScram) inserts all rods. Normal operation is about 300 to 650.")
                .defineInRange("scramTemperature", 1000.0, 300.0, 1700.0);
        MELTDOWN_TEMPERATURE = BUILDER.comment(
                        "Core temperature in degrees C at which the fuel melts down (see meltdownEnabled and the disaster settings). Must stay above",
                        "scramTemperature, or a hot reactor melts before it can scram.")
                .defineInRange("meltdownTemperature", 1800.0, 1100.0, 5000.0);
        // Worked from its text: 6 x 2400 (the generatorMaxOutput default) x 2 = 28800 mB/s at full
        // power. The default of 48000 leaves a margin of 19200 mB/s. The lower bound of 1000 is
        // far below full-power boil-off.
        FEED_WATER_PER_SECOND = BUILDER.comment(
                        "Most water in millibuckets per second that flows from the Cold Leg nozzle into the vessel. Full power boils away about",
                        "28800 mB/s (6 x generatorMaxOutput x 2); keep this above that or a reactor at full power runs dry however much is pumped.")
                .defineInRange("feedWaterPerSecond", 48000, 1000, 1_000_000);
        // The key in the file is protectionSystem, not a name derived from the field.
        USE_PROTECTION = BUILDER.comment(
                        "The reactor protection system (two out of four voting) scrams the reactor automatically. False: only the manual scram works.")
                .define("protectionSystem", true);
        // A 10 second period means power grows as e^(t/10). Reaching tenfold takes 10 x ln 10,
        // about 23 s, which matches the text.
        PERIOD_TRIP = BUILDER.comment(
                        "If true the protection system scrams the reactor when the reactor period gets shorter than 10 seconds",
                        "(the power rises tenfold in about 23 seconds). Pull the rods slowly: work out the critical position at the Physics Desk first.")
                .define("periodTrip", true);
        // Its 20 s block threshold is looser than the 10 s period trip, and its 15 s drive-in
        // threshold sits between the two.
        ROD_WITHDRAWAL_BLOCK = BUILDER.comment(
                        "Realistic mode only. Like a real plant, the rods stop coming out while the power rises fast (reactor period under 20 s,",
                        "or the power would pass 100 percent within a minute) and are driven back in when the period gets under 15 s. False: the",
                        "rods follow the slider and a fast pull ends in the short period trip.")
                .define("rodWithdrawalBlock", true);
        // At the default of 0.015 per second, a full stroke takes about 1 / 0.015 = 67 seconds. At
        // the upper bound of 1.0 it takes one second.
        ROD_SPEED = BUILDER.comment(
                        "How fast the control rods move, fraction of the full stroke per second. A scram is much faster.")
                .defineInRange("rodSpeed", 0.015, 0.001, 1.0);
        // Two thirds is the first-order time constant: after one constant, 1 - e^-1, about 63
        // percent, of the step is covered. After three constants (24 s at the default of 8) about
        // 95 percent is covered.
        SIMPLE_RESPONSE_SECONDS = BUILDER.comment(
                        "Simple mode only. Seconds in which the power covers about two thirds of the way to where the rods put it. A scram is",
                        "always about one second.")
                .defineInRange("simpleResponseSeconds", 8.0, 0.5, 120.0);
        FUEL_LIFETIME_TICKS = BUILDER.comment(
                        "How many ticks one bucket (1000 mB) of liquid uranium feeds one fuel channel at full power.")
                .defineInRange("fuelLifetimeTicks", 12000, 200, 1_000_000);
        // Boolean toggle between the two reactor models. Defaults to the new one.
        USE_NEW_MODEL = BUILDER.comment(
                        "Use the new reactor model (sim package: dollars of reactivity, decay heat, xenon, boil-off). False runs the old model.")
                .define("useNewModel", true);
        // Per its text, 120 gives 3600 / 120 = 30 game seconds per real hour. The default of 60
        // gives 60 game seconds per real hour.
        TIME_COMPRESSION = BUILDER.comment(
                        "Real-world seconds per game second for the slow processes (xenon, decay heat, boil-off). 120 means one real hour is 30 game seconds.")
                .defineInRange("timeCompression", 60.0, 10.0, 1000.0);
        // Key baseSU. With the default six turbines, each turbine's share is 2,200,000 / 6, about
        // 366,667 stress units.
        OUTPUT_BASE_SU = BUILDER.comment(
                        "Stress units of a whole plant at 100 percent power: six steam turbines side by side.")
                .defineInRange("baseSU", 2_200_000.0, 1000.0, 100_000_000.0);
        // Key suScale. The range is limited to 0.05 to 2.0 times the turbine output.
        OUTPUT_SCALE = BUILDER.comment(
                        "Multiplier of the stress units of every steam turbine.")
                .defineInRange("suScale", 1.0, 0.05, 2.0);
        RANDOM_INCIDENTS = BUILDER.comment(
                        "If true, a running reactor now and then has a small incident: a coolant disturbance that heats it up, a spurious trip or a burst of the relief valve.")
                .define("randomIncidents", true);
        // The default of 0.0 keeps the valve from sticking unless raised.
        STUCK_VALVE_CHANCE = BUILDER.comment(
                        "Chance that the pressuriser relief valve sticks open after it has opened (Three Mile Island). 0 disables it.")
                .defineInRange("stuckValveChance", 0.0, 0.0, 1.0);
        // The default of -32 lies between the range bounds of -64 and 320. Only vaults at or below
        // that Y seal.
        REPOSITORY_MAX_Y = BUILDER.comment(
                        "A deep geological repository vault only seals when it lies at or below this height (the deep rock).")
                .defineInRange("repositoryMaxY", -32, -64, 320);
        // Closes the reactor section so the next push starts a sibling section, not a nested one.
        BUILDER.pop();

        // Opens the steam section. The keys defined until the next pop are nested under it.
        BUILDER.comment("The steam side: boiling, turbines and their power.").push("steam");
        // Per its text, the plant heat sink at defaults is 6 x 2400 = 14400 mB/s of steam.
        GENERATOR_MAX_OUTPUT = BUILDER.comment(
                        "Steam of one sixth of a reactor at full power, millibuckets per second (the plant heat sink is turbinesPerPlant x this).")
                .defineInRange("generatorMaxOutput", 2400, 100, 100_000);
        CONDENSATE_RETURN = BUILDER.comment(
                        "If true the steam that a turbine uses comes out of its top as water (closed circuit), so the water can go back to the tank.",
                        "If false the steam is simply used up.")
                .define("condensateReturn", true);
        // The default of 1.0 is one to one. At 10.0 one millibucket of water becomes ten of steam,
        // subject to tank capacity.
        STEAM_PER_WATER = BUILDER.comment(
                        "Millibuckets of steam that one millibucket of water becomes (limited by the capacity of the tank).")
                .defineInRange("steamPerWater", 1.0, 0.1, 10.0);
        // After one time constant the rotor is at 63 percent (1 - e^-1). After two it is at about
        // 86 percent. The range allows 0.
        TURBINE_INERTIA = BUILDER.comment(
                        "Time constant of the turbine rotor, seconds. The rotor reaches 63 percent of its speed after this long.")
                .defineInRange("turbineInertia", 6.0, 0.0, 120.0);
        TURBINES_PER_PLANT = BUILDER.comment(
                        "Turbines that share the base output of the plant (baseSU). With the default rating one turbine and one boiler per sixth of the plant.")
                .defineInRange("turbinesPerPlant", 6, 1, 64);
        // The default of 0.0 selects derivation. Using turbineMaxSteam's stated relation at
        // defaults, 366,667 SU at 2400 mB/s is about 152.8 SU per mB/s of steam.
        SU_PER_STEAM = BUILDER.comment(
                        "Stress units for one millibucket of steam per second. 0 derives it from baseSU, the number of turbines and the vent rating.")
                .defineInRange("suPerSteam", 0.0, 0.0, 100_000.0);
        TURBINE_MAX_STEAM = BUILDER.comment(
                        "Steam that one turbine uses at full load, millibuckets per second. One turbine gives baseSU / turbinesPerPlant at this flow.")
                .defineInRange("turbineMaxSteam", 2400, 100, 100_000);
        // A completely full steam side adds the default 40 bar. The range reaches 200 bar.
        STEAM_BACK_PRESSURE_BAR = BUILDER.comment(
                        "Bar that a completely full steam side adds to the primary pressure. This is what trips the protection system when the steam cannot leave.")
                .defineInRange("steamBackPressureBar", 40.0, 0.0, 200.0);
        STEAM_EFFECTS = BUILDER.comment(
                        "Particles and sounds of boilers, vents and turbines.")
                .define("steamEffects", true);
        BUILDER.pop();

        // Opens the radiation section for dose, recovery and shielding keys.
        BUILDER.comment("Doses, shielding and radioactive items.").push("radiation");
        RADIATION_EFFECTS = BUILDER.comment(
                        "If false, reactors never poison players standing next to them.")
                .define("radiationEffects", true);
        ITEM_RADIATION = BUILDER.comment(
                        "If false, carrying raw or processed uranium never irradiates the player.")
                .define("itemRadiation", true);
        // At the default of 20000, one game second counts as 20000 real seconds, about 5.6 hours
        // of exposure. A value of 0 is allowed.
        DOSE_TIME_SCALE = BUILDER.comment(
                        "Time scale of exposure: one game second counts as this many real seconds of exposure.",
                        "Real dose rates from uranium are tiny; without this scale nobody would ever get a dose in a play session.")
                .defineInRange("doseTimeScale", 20000.0, 0.0, 1_000_000_000.0);
        // At 0.05 mSv per second, one minute repairs 3 mSv.
        DOSE_RECOVERY_MSV_PER_SECOND = BUILDER.comment(
                        "How many millisievert of accumulated dose the body repairs every second.")
                .defineInRange("doseRecoveryMsvPerSecond", 0.05, 0.0, 1000.0);
        // At 600 s, after 1800 s a dose has halved three times, leaving one eighth.
        DOSE_HALF_LIFE_SECONDS = BUILDER.comment(
                        "The body clears the accumulated dose by itself: it halves in this many seconds (600 = 10 minutes). 0 turns it off.")
                .defineInRange("doseHalfLifeSeconds", 600.0, 0.0, 10_000_000.0);
        // At the default, a wall three blocks thick counts as 30 cm of material.
        BLOCK_THICKNESS_CM = BUILDER.comment(
                        "How many centimetres of material one block counts as when radiation passes through it (shielding).")
                .defineInRange("blockThicknessCm", 10.0, 0.1, 1000.0);
        // Closes the radiation section.
        BUILDER.pop();

        // Opens the worldgen section. Per its description, these keys apply to new chunks only.
        BUILDER.comment("Uranium ore and radioactive caverns (new chunks only).").push("worldgen");
        // A per-chunk probability from 0 to 1. At the default of 0.03, about 3 chunks in 100 get a
        // cavern.
        CAVERN_CHANCE_PER_CHUNK = BUILDER.comment(
                        "Chance per chunk of a radioactive cavern (a big cave with uranium ore in the walls) deep underground.")
                .defineInRange("cavernChancePerChunk", 0.03, 0.0, 1.0);

        ORE_ENABLED = BUILDER.comment(
                        "Generate uranium ore.")
                .define("oreEnabled", true);

        // The file key is veinChancePerChunk, while the field is named ORE_CHANCE_PER_CHUNK. At
        // 0.12, about 12 chunks in 100 hold a vein.
        ORE_CHANCE_PER_CHUNK = BUILDER.comment(
                        "Chance that a chunk contains a uranium vein at all. Never more than one vein per chunk.")
                .defineInRange("veinChancePerChunk", 0.12, 0.0, 1.0);

        // Its range is independent of maxVeinSize. Setting min 10 and max 3 passes both checks.
        ORE_MIN_VEIN_SIZE = BUILDER.comment(
                        "Smallest vein size in blocks.")
                .defineInRange("minVeinSize", 1, 1, 64);

        // The default of 3 with minVeinSize's default of 1 gives veins of 1 to 3 blocks.
        ORE_MAX_VEIN_SIZE = BUILDER.comment(
                        "Largest vein size in blocks.")
                .defineInRange("maxVeinSize", 3, 1, 64);

        // As with vein sizes, minY and maxY are checked separately. The defaults span -64 to -40.
        ORE_MIN_Y = BUILDER.comment(
                        "Lowest Y level of a vein.")
                .defineInRange("minY", -64, -64, 320);

        ORE_MAX_Y = BUILDER.comment(
                        "Highest Y level of a vein.")
                .defineInRange("maxY", -40, -64, 320);
        // Closes the worldgen section.
        BUILDER.pop();

        // Opens the display section, whose per-player handling is described in its text.
        BUILDER.comment("How the Control Desk shows the reactor (each player's own file in multiplayer).").push("display");
        // Defaults to SUR. The two readout constants are the only accepted values.
        REACTIVITY_READOUT = BUILDER.comment(
                        "The reactivity bar on the main page of the Control Desk.",
                        "SUR: the startup rate in decades per minute (dpm): how fast the power is rising or falling, as a control room shows it.",
                        "K_EFF: the effective multiplication factor k: below 1 the reactor dies away, 1 is critical, above 1 the power rises.")
                .defineEnum("reactivityReadout", ReactivityReadout.SUR);
        // Closes the display section, the last one opened, so no path remains pushed before
        // building.
        BUILDER.pop();

        // Must run after every define and pop. Entries added after build are not part of SPEC.
        SPEC = BUILDER.build();
    }
}
