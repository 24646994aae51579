package com.example.goingnuclear.sim.engine;

/**
 * What the Physics Desk shows. criticalRod is the regulating insertion (0..1) where the core is
 * critical with the shutdown bank out, -1 when no position is; shutdownMargin is dollars below
 * critical with every rod in; startupRate decades per minute; decay heats are shares of rated;
 * times are real seconds except xenonPeakSeconds (game seconds after a shutdown now); xenonCurve
 * holds the xenon (1 = full-power equilibrium) after a shutdown now, every 2 real hours from 0 to 46.
 */
public record PhysicsReadout(double criticalRod, double shutdownMargin, double startupRate,
                             double periodSeconds, double reactivityDollars, double beta,
                             double dopplerDollars, double moderatorDollars, double voidDollars,
                             double decayHeat, double expectedDecayHeat, double decayHeatMinute,
                             double decayHeatHour, double decayHeatDay, double operatingSeconds,
                             double sinceShutdown, double p0, double xenon, double xenonPeak,
                             double xenonPeakSeconds, double xenonPeakDollars, double[] xenonCurve) {
}
