package com.example.goingnuclear.sim.engine;

/**
 * One look at the plant. Powers are shares of rated (one channel's scale), temperatures K,
 * reactivities dollars, void and axial offset per cent, sgLevel the driven vessel level in per cent.
 */
public record PlantSnapshot(double reactivityDollars, double periodSeconds, double rodReserveDollars,
                            double xenonWorth, double boronPpm, double minDnbr, double voidPercent,
                            double axialOffset, double thermalPower, double sgLevel, double steamFlow,
                            double electricFraction, int tripMask, int alarms, int inesLevel,
                            double hotLegK, double coldLegK, double rodRegulating, double rodShutdown,
                            double feedbackDollars, double fuelDollars, double boronWorth,
                            double samariumWorth, double maxFuelK, double maxCladK, double meltFraction,
                            double hydrogenKgTotal, double containmentBar, boolean prompt, double power,
                            double decayHeat, double meanFuelK, double claddingDamage, boolean tripped) {
}
