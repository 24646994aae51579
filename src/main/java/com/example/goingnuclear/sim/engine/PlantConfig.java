package com.example.goingnuclear.sim.engine;

/** Design and operating constants of the plant simulation; the controller copies its settings in. */
public final class PlantConfig {
    /** Real seconds per game second for xenon, decay heat and boil-off. */
    public double timeCompression = 60;
    /** Rod travel, share of the stroke per second (a stroke in about 67 s). */
    public double rodSpeed = 0.015;
    /** Low-flow trip below this share of rated flow (armed above 10% power). */
    public double tripLowFlow = 0.9;
    public long seed;
    /** Worth of the regulating bank, dollars; the shutdown bank is worth 0.8 of it. */
    public double regulatingRodWorth = 12;
    /** Void reactivity, dollars per unit void fraction. */
    public double kVoid = -20;
    /** Moderator temperature coefficient at the inlet temperature, dollars per K (it fades to 0 at 300 K). */
    public double kModerator = -0.03;
    /** Reactivity the rods' graphite followers add in the first part of a scram from rods fully out, dollars. */
    public double positiveScramDollars = 0;
    /** Seconds a scram takes to drive the rods fully in. */
    public double scramTime = 2;
    /** Boron worth, dollars per ppm (about -10 pcm/ppm). */
    public double boronWorthPerPpm = -0.015;
    /** Cold leg temperature the steam generators hold, K. */
    public double inletTemp = 562;
    public double ratedPressure = 155;
    /** Pressuriser swell, bar per K of hot leg above rated. */
    public double swellBarPerKelvin = 1.0;
    /** Mean coolant temperature at full power, K; the hot leg runs 18 K above it. */
    public double ratedCoolantTemp = 580;
    /** Hydrogen once all the cladding has reacted with steam, kg. */
    public double zirconiumHydrogenKg = 1000;

    /** Pressurised water design: negative void and moderator coefficients, 2 s scram. */
    public static PlantConfig standard() {
        return new PlantConfig();
    }

    /** Graphite-moderated channels: positive void coefficient, positive scram effect, 18 s scram. */
    public static PlantConfig graphite() {
        PlantConfig c = new PlantConfig();
        c.kVoid = 5;
        c.kModerator = 0.005;
        c.positiveScramDollars = 1.0;
        c.scramTime = 18;
        return c;
    }
}
