package com.example.goingnuclear.sim.engine;

/** The Physics Desk's sums: critical rod position, margins, startup rate, decay heat and xenon to expect. */
public final class ReactorPhysics {
    private ReactorPhysics() {}

    /** Below 5% power the core counts as shut down. */
    static final double RUNNING = 0.05;

    /** Operating history in real seconds: how long and how hard the core ran, and how long ago it stopped. */
    public static final class History {
        public double operatingSeconds, sinceShutdown, p0;
        public boolean running;

        public void step(double dt, double power, double timeCompression) {
            double real = dt * timeCompression;
            if (power > RUNNING) {
                // a restart after a shutdown longer than the run before it starts a new history
                if (!running && sinceShutdown > operatingSeconds) operatingSeconds = p0 = 0;
                running = true;
                sinceShutdown = 0;
                p0 = (p0 * operatingSeconds + power * real) / (operatingSeconds + real);
                operatingSeconds += real;
            } else {
                running = false;
                sinceShutdown += real;
            }
        }

        /** Way-Wigner decay heat, share of rated, t real seconds after a shutdown from this history. */
        double decayHeat(double t) {
            t = Math.max(1, t);
            return 0.066 * p0 * (Math.pow(t, -0.2) - Math.pow(t + operatingSeconds, -0.2));
        }
    }

    public static PhysicsReadout analyze(PlantSim sim, PlantSnapshot s, History h) {
        PlantSim.Core c = sim.core;
        // critical regulating position with the shutdown bank out, as it is in operation
        double crit = -1;
        if (c.reactivityWithRods(0, 0) >= 0 && c.reactivityWithRods(1, 0) <= 0) {
            double lo = 0, hi = 1;
            for (int i = 0; i < 40; i++) {
                double m = (lo + hi) / 2;
                if (c.reactivityWithRods(m, 0) > 0) lo = m; else hi = m;
            }
            crit = (lo + hi) / 2;
        }
        double period = s.periodSeconds();
        double rate = Double.isFinite(period) && period != 0 ? 26.06 / period : 0;
        double tc = sim.cfg.timeCompression, since = h.running ? 0 : h.sinceShutdown;
        // xenon after a shutdown now: every 2 h for the curve, every 10 min for the peak
        double i0 = c.meanIodine(), x0 = c.meanXenon();
        double[] curve = new double[24];
        for (int k = 0; k < 24; k++) curve[k] = PlantSim.xenonAfter(i0, x0, k * 7200.0);
        double peak = x0, peakT = 0;
        for (int k = 1; k <= 288; k++) {
            double x = PlantSim.xenonAfter(i0, x0, k * 600.0);
            if (x > peak) { peak = x; peakT = k * 600.0; }
        }
        double sc = c.scale();
        return new PhysicsReadout(crit, -c.reactivityWithRods(1, 1), rate, period, s.reactivityDollars(),
                c.beta(), sc * c.dop, sc * c.mod, sc * c.voidD, s.decayHeat(), h.decayHeat(since),
                h.decayHeat(since + 60), h.decayHeat(since + 3600), h.decayHeat(since + 86400),
                h.operatingSeconds, h.sinceShutdown, h.p0, x0, peak, peakT / tc,
                -sc * PlantSim.XE_WORTH * peak, curve);
    }
}
