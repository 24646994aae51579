package com.example.goingnuclear.reactor;

import com.example.goingnuclear.sim.engine.PhysicsReadout;

/**
 * Packs the physics readout into the controller's extended numbers: e[48..68] the scalars in
 * {@link PhysicsReadout}'s order (48 critical rod position, 49 shutdown margin, 50 startup rate,
 * 51 period, ... 67 xenon peak seconds, 68 xenon peak dollars; infinite values read 0), e[70..93] the xenon curve.
 * The controller writes the rod curve into e[133..143].
 */
public final class PhysicsExt {
    private PhysicsExt() {}

    public static void write(float[] e, PhysicsReadout r) {
        double[] v = {r.criticalRod(), r.shutdownMargin(), r.startupRate(), r.periodSeconds(),
                r.reactivityDollars(), r.beta(), r.dopplerDollars(), r.moderatorDollars(), r.voidDollars(),
                r.decayHeat(), r.expectedDecayHeat(), r.decayHeatMinute(), r.decayHeatHour(), r.decayHeatDay(),
                r.operatingSeconds(), r.sinceShutdown(), r.p0(), r.xenon(), r.xenonPeak(),
                r.xenonPeakSeconds(), r.xenonPeakDollars()};
        for (int i = 0; i < v.length; i++)
            e[48 + i] = (float) (Double.isFinite(v[i]) ? Math.max(-1e9, Math.min(1e9, v[i])) : 0);
        double[] x = r.xenonCurve();
        for (int i = 0; i < x.length && 70 + i < 133; i++) e[70 + i] = (float) x[i];
    }
}
