package com.example.goingnuclear.sim.chain;

/** Small rules linking the reactor to its steam chain, shared by the reactor models. */
public final class ChainMath {
    private ChainMath() {}

    /** Share of the heat the steam chain carries away: reported steam-side heat rate over heat x steamAtFull, 0..1. */
    public static double heatSink(double steamPerSec, double steamAtFull, double heat) {
        double full = heat * steamAtFull;
        return full <= 0 ? 1.0 : Math.max(0, Math.min(1, steamPerSec / full));
    }

    /**
     * Bar a steam side adds to the primary: the steam is squeezed into the free volume left, so it
     * adds little until the side is nearly full (6 bar at 90% with 40 bar) and maxBar when full.
     */
    public static double backPressureBar(double fill, double maxBar) {
        double f = Math.max(0, Math.min(1, fill));
        return maxBar * f * 0.02 / (1.02 - f);
    }

    /** Boiling factor of the hot leg: 0 at or below 100 C, 1 at the reference, above 1 hotter. */
    public static double temperatureFactor(double hotLegC, double referenceC) {
        return hotLegC <= 100 ? 0 : (hotLegC - 100) / Math.max(1e-9, referenceC - 100);
    }
}
