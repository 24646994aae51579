package com.example.goingnuclear.sim.engine;

import java.util.Arrays;

/**
 * Plant simulation: point kinetics in dollars with six delayed-neutron groups, a core of 8 axial
 * nodes (bottom first) on a primary loop whose flow, heat sink, level and pressure the caller
 * drives, poisons and decay heat on the time-compression clock, fuel damage and the protection
 * system. Power is a share of rated; temperatures are K.
 */
public final class PlantSim {
    /** DRIVEN: the caller sets flow, heat sink, vessel level and pressure before each step. */
    public enum Mode { DRIVEN }

    static final int N = 8;
    static final double BETA0 = 0.0065, GEN_TIME = 2e-5;   // uranium beta, prompt generation time (s)
    static final double[] A = {0.033, 0.219, 0.196, 0.395, 0.115, 0.042};   // delayed group shares
    static final double[] L = {0.0124, 0.0305, 0.111, 0.301, 1.14, 3.01};  // their decay constants, 1/s
    static final double SOURCE = 1e-6;   // source power at -1 $ (it scales as 1/|rho|)
    // decay heat groups at 10^-j per s: 0.066 t^-0.2 (Way-Wigner) within 3% from 1 s to 2 days
    static final double[] DH_A = {0.0325, 0.0211, 0.0131, 0.0084, 0.0051, 0.0036, 0.0012, 0.0042};
    static final double DH_SUM = 0.0892;
    // iodine 6.57 h, xenon 9.14 h, xenon burnout at full flux (1/s), direct xenon yield share:
    // the xenon peaks at about 1.6 x equilibrium some 8 h after a shutdown from full power
    static final double LI = 2.93e-5, LX = 2.11e-5, XB = 6e-5, XG = 0.039;
    static final double LPM = 3.63e-6, SMB = 1.45e-6;    // promethium 53 h; samarium burnout at full flux
    static final double XE_WORTH = 3.5, SM_WORTH = 0.9;   // equilibrium worths at full power, $
    static final double DOPPLER = -0.25;                  // $ per sqrt(K) of fuel: about -2 $ from zero to full power
    // fuel 300 K above the coolant at full power with a 5 s time constant; the core raises the
    // coolant 36 K at full power and flow; natural circulation keeps 4% flow; uncovered fuel
    // sheds little heat (1% of full power holds it 2000 K above the steam)
    static final double R_FUEL = 260, R_FILM = 40, R_STEAM = 2e5, C_FUEL = 5.0 / 300, CORE_RISE = 36;
    static final double NAT_CIRC = 0.04, LOOP_S = 8, LATENT_K = 170, CHF = 3.5;
    static final double BOIL_DRY_S = 200;   // real seconds the rated power boils the vessel dry
    // zirconium-steam reaction: 0.2 %/s at 1500 K, 5 %/s at 2000 K; full reaction of a node gives
    // 50 s of its full-power heat; fuel liquefies at 2500 K taking 900 K worth of heat
    static final double OX_A = 776, OX_E = 19300, OX_HEAT = 50, T_MELT = 2500, MELT_K = 900;
    // protection setpoints: 109% power, 180 bar (above the 175 bar relief valve, below the
    // controller's own 185 bar scram), 1300 K fuel
    static final double TRIP_POWER = 1.09, TRIP_BAR = 180, TRIP_FUEL_K = 1300;

    public final PlantConfig cfg;
    public final Core core;
    private Mode mode = Mode.DRIVEN;
    private boolean protection = true, tripped, everPrompt, prompt;
    private int tripMask;
    private double flow = 1, sink = 1, level = 1, pressure = 1;
    private double omega, boilOff, boiledTotal;

    public PlantSim(PlantConfig cfg) {
        this.cfg = cfg;
        this.core = new Core();
        core.setTemperaturesInstant(300, 300);
        core.updateShape();
        core.feedback();
        core.n = SOURCE / Math.max(0.1, -core.reactivity());
        core.precursorsAtEquilibrium();
    }

    public void setMode(Mode m) { mode = m; }

    public void setProtectionEnabled(boolean b) { protection = b; }

    /** Rod targets, 1 = fully in; the rods travel at rodSpeed unless a scram drives them in. */
    public void setRodTargets(double regulating, double shutdown) {
        core.tr = clamp01(regulating);
        core.ts = clamp01(shutdown);
    }

    public void manualTrip() { trip(32); }

    public void resetTrip() {
        tripped = false;
        tripMask = 0;
        core.setScram(false);
    }

    public void setDriven(double flowFraction, double sink, double coolantFraction, double pressureBar) {
        flow = Math.max(0, flowFraction);
        this.sink = clamp01(sink);
        level = clamp01(coolantFraction);
        pressure = Math.max(0.05, pressureBar);
    }

    /** Reactor period in seconds (6 s meter lag, past a rod step's prompt jump); infinite when steady, negative when falling. */
    public double periodSeconds() { return Math.abs(omega) < 1e-6 ? Double.POSITIVE_INFINITY : 1 / omega; }

    /** Share of the vessel inventory boiled away per game second (boiling the steam side does not condense). */
    public double boilOffRate() { return boilOff; }

    private void trip(int bits) {
        tripped = true;
        tripMask |= bits;
        core.setScram(true);
    }

    /** Steady state at power p with equilibrium poisons and decay heat; boron makes it critical with the bank a quarter in. */
    public void startAtPower(double p) {
        Core c = core;
        p = Math.max(0, p);
        resetTrip();
        flow = 1; sink = 1; level = 1; pressure = cfg.ratedPressure;
        omega = 0;
        c.n = Math.max(p, 1e-9);
        c.xr = c.tr = 0.25;
        c.xs = c.ts = 0;
        for (int k = 0; k < 3; k++) {
            c.updateShape();
            c.steadyState(p);
            c.feedback();
            double need = c.reactivity();
            c.boron = Math.max(0, c.boron - need / (c.scale() * cfg.boronWorthPerPpm));
            if (c.reactivity() < -1e-9) {   // not enough fuel for the quarter-in bank: pull it to critical
                double lo = 0, hi = c.xr;
                for (int i = 0; i < 40; i++) {
                    double m = (lo + hi) / 2;
                    if (c.reactivityWithRods(m, 0) > 0) lo = m; else hi = m;
                }
                c.xr = c.tr = lo;
            }
        }
        c.precursorsAtEquilibrium();
    }

    public void step(double dt) {
        Core c = core;
        if (c.scram) {
            c.scramClock += dt;
            c.xr = Math.min(1, c.xr + dt / cfg.scramTime);
            c.xs = Math.min(1, c.xs + dt / cfg.scramTime);
        } else {
            c.xr = approach(c.xr, c.tr, cfg.rodSpeed * dt);
            c.xs = approach(c.xs, c.ts, cfg.rodSpeed * dt);
        }
        c.updateShape();
        double n0 = c.n, nSum = 0, boil = 0, t = 0, lam = GEN_TIME / c.beta();
        prompt = false;
        // sub-steps of at most 0.05 s, shorter past prompt critical; the prompt part is integrated exactly
        while (t < dt - 1e-12) {
            c.feedback();
            double r = c.reactivity(), h = Math.min(dt - t, 0.05);
            if (r >= 1) {
                prompt = everPrompt = true;
                if (r > 1) h = Math.max(dt / 1000, Math.min(h, 0.5 * lam / (r - 1)));
            }
            c.kinetics(h, r, lam);
            boil += c.thermal(h) * h;
            nSum += c.n * h;
            t += h;
        }
        // slow processes on the compressed clock
        double nAvg = nSum / dt, real = dt * cfg.timeCompression;
        for (int j = 0; j < DH_A.length; j++) {
            double eq = DH_A[j] * nAvg;
            c.dh[j] = eq + (c.dh[j] - eq) * Math.exp(-Math.pow(10, -j) * real);
        }
        for (int i = 0; i < N; i++) c.poisons(i, nAvg * c.shape[i], real);
        boilOff = boil / dt * (1 - sink) * cfg.timeCompression / BOIL_DRY_S;
        boiledTotal += boilOff * dt;
        double w = Math.log(Math.max(c.n, 1e-30) / Math.max(n0, 1e-30)) / dt;
        omega += (w - omega) * (1 - Math.exp(-dt / 6));
        c.updateShape();
        c.feedback();
        if (protection) {
            int m = (c.n > TRIP_POWER ? 1 : 0) | (pressure > TRIP_BAR ? 2 : 0) | (c.maxFuel() > TRIP_FUEL_K ? 4 : 0);
            if (c.n > 0.1) m |= (flow < cfg.tripLowFlow ? 8 : 0) | (level < 0.55 ? 16 : 0);   // at-power trips
            if (m != 0) trip(m);
        }
    }

    public PlantSnapshot snapshot() {
        Core c = core;
        double s = c.scale(), rho = c.reactivity(), wr = cfg.regulatingRodWorth;
        double reserve = s * (wr * (1 - sCurve(c.xr)) + 0.8 * wr * (1 - sCurve(c.xs)));
        double minDnb = 99, vd = 0, top = 0, bottom = 0, maxF = c.maxFuel(), meanF = 0, melt = 0, dmg = 0, ox = 0;
        for (int i = 0; i < N; i++) {
            if (c.qc[i] > 1e-4) minDnb = Math.min(minDnb, c.dnb[i]);
            vd += c.vd[i] / N;
            if (i < N / 2) bottom += c.shape[i]; else top += c.shape[i];
            meanF += c.tf[i] / N;
            melt += c.melt[i] / N;
            dmg += c.dmg[i] / N;
            ox += c.ox[i] / N;
        }
        double ao = 100 * (top - bottom) / Math.max(1e-9, top + bottom);
        double steam = sink * c.q2c;
        double electric = steam * clamp01((c.thot - 373) / (cfg.ratedCoolantTemp + 18 - 373));
        int alarms = (minDnb < 1.3 ? 1 : 0) | (Math.abs(ao) > 20 ? 2 : 0) | (reserve < 1 ? 4 : 0)
                | (vd > 0.01 ? 8 : 0) | (maxF > 1200 ? 16 : 0) | (dmg > 0 ? 32 : 0) | (prompt ? 64 : 0);
        int ines = melt > 0.25 ? (everPrompt ? 7 : 6) : melt > 0.05 ? 5 : melt > 0 ? 4
                : dmg > 0.1 ? 3 : dmg > 0.01 ? 2 : dmg > 0 || everPrompt ? 1 : 0;
        return new PlantSnapshot(rho, periodSeconds(), reserve, s * c.xeD, c.boron, minDnb, vd * 100, ao,
                c.q2c, level * 100, steam, electric, tripMask, alarms, ines, c.thot, c.tcold, c.xr, c.xs,
                s * (c.dop + c.mod + c.voidD), s * (c.fuelDollars() + c.bonus), s * cfg.boronWorthPerPpm * c.boron,
                s * c.smD, maxF, c.maxClad, melt, cfg.zirconiumHydrogenKg * ox,
                1 + Math.min(3, 3 * boiledTotal) + 2 * ox, prompt, c.n, c.decayHeat(), meanF, dmg, tripped);
    }

    // ---- save / load: one field list, read or written in the same order ----
    private double[] buf;
    private int at;
    private boolean writing;

    private double io(double v) {
        if (!writing) return at < buf.length ? buf[at++] : v;
        if (at == buf.length) buf = Arrays.copyOf(buf, at * 2);
        buf[at++] = v;
        return v;
    }

    private boolean io(boolean b) { return io(b ? 1 : 0) != 0; }

    private void io(double[] a) { for (int i = 0; i < a.length; i++) a[i] = io(a[i]); }

    private void exchange() {
        Core c = core;
        c.n = io(c.n); io(c.precursors);
        c.xr = io(c.xr); c.xs = io(c.xs); c.tr = io(c.tr); c.ts = io(c.ts);
        c.boron = io(c.boron); c.enrich = io(c.enrich); c.bonus = io(c.bonus); c.mox = io(c.mox);
        c.scram = io(c.scram); c.scramClock = io(c.scramClock); c.scramShare = io(c.scramShare);
        io(c.tf); io(c.tc); io(c.vd); io(c.qc); io(c.dnb); io(c.iod); io(c.xe); io(c.pm); io(c.sm);
        io(c.dh); io(c.dmg); io(c.ox); io(c.melt);
        c.tcold = io(c.tcold); c.thot = io(c.thot); c.q2c = io(c.q2c); c.maxClad = io(c.maxClad);
        protection = io(protection); tripped = io(tripped); everPrompt = io(everPrompt); prompt = io(prompt);
        tripMask = (int) io(tripMask);
        flow = io(flow); sink = io(sink); level = io(level); pressure = io(pressure);
        omega = io(omega); boilOff = io(boilOff); boiledTotal = io(boiledTotal);
        cfg.regulatingRodWorth = io(cfg.regulatingRodWorth); cfg.kVoid = io(cfg.kVoid);
        cfg.kModerator = io(cfg.kModerator); cfg.positiveScramDollars = io(cfg.positiveScramDollars);
        cfg.scramTime = io(cfg.scramTime);
    }

    public double[] save() {
        buf = new double[256];
        at = 0;
        writing = true;
        exchange();
        return Arrays.copyOf(buf, at);
    }

    public void load(double[] data) {
        buf = data;
        at = 0;
        writing = false;
        exchange();
        core.updateShape();
        core.feedback();
    }

    static double clamp01(double x) { return Math.max(0, Math.min(1, x)); }

    static double approach(double x, double target, double step) {
        return x < target ? Math.min(target, x + step) : Math.max(target, x - step);
    }

    /** Integral rod worth share at insertion x (S-shaped: little at the ends, most mid-core). */
    static double sCurve(double x) {
        x = clamp01(x);
        return x - Math.sin(2 * Math.PI * x) / (2 * Math.PI);
    }

    /** Saturation temperature, K: 100 C x p^0.25 (within about 10 K up to 160 bar). */
    static double tsat(double bar) { return 273.15 + 100 * Math.pow(Math.max(bar, 0.05), 0.25); }

    /** Xenon (1 = full-power equilibrium) t real seconds after the flux stops, from iodine i0 and xenon x0. */
    static double xenonAfter(double i0, double x0, double t) {
        double k = (LX + XB) / (1 + XG);
        return x0 * Math.exp(-LX * t) + k * i0 * (Math.exp(-LI * t) - Math.exp(-LX * t)) / (LX - LI);
    }

    /** The core: neutronics, axial nodes, poisons and damage. Reactivities are dollars at the uranium beta. */
    public final class Core {
        double n, boron, enrich = 0.1, bonus, mox;
        final double[] precursors = new double[6];
        double xr = 1, xs = 1, tr = 1, ts = 1;
        boolean scram;
        double scramClock, scramShare;
        final double[] tf = new double[N], tc = new double[N], vd = new double[N], qc = new double[N];
        final double[] dnb = new double[N], shape = new double[N], failK = new double[N];
        final double[] iod = new double[N], xe = new double[N], pm = new double[N], sm = new double[N];
        final double[] dh = new double[DH_A.length];
        final double[] dmg = new double[N], ox = new double[N], melt = new double[N];
        double tcold, thot, q2c, maxClad;
        double dop, mod, voidD, xeD, smD;

        Core() {
            Arrays.fill(dnb, 99);
            // cladding failure temperatures scatter +-50 K around 1150 K by the seed
            for (int i = 0; i < N; i++) {
                long z = cfg.seed + (i + 1) * 0x9E3779B97F4A7C15L;
                z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
                z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
                failK[i] = 1150 + 100 * (((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53 - 0.5);
            }
        }

        public double rodRegulating() { return xr; }

        public double rodShutdown() { return xs; }

        public void setRodsInstant(double reg, double shut) {
            xr = tr = clamp01(reg);
            xs = ts = clamp01(shut);
            updateShape();
            feedback();
        }

        /** Dollars with the rods at these positions, all else as now. */
        public double reactivityWithRods(double reg, double shut) {
            double wr = cfg.regulatingRodWorth;
            return scale() * (fuelDollars() + bonus + cfg.boronWorthPerPpm * boron + dop + mod + voidD + xeD + smD
                    + scramBump() - wr * sCurve(reg) - 0.8 * wr * sCurve(shut));
        }

        double reactivity() { return reactivityWithRods(xr, xs); }

        public void setBoronNow(double ppm) { boron = Math.max(0, ppm); }

        public double boronPpm() { return boron; }

        public double power() { return n; }

        /** Heat reaching the coolant, share of rated. */
        public double thermalPower() { return q2c; }

        public double meanFuelTemp() {
            double s = 0;
            for (double t : tf) s += t / N;
            return s;
        }

        double maxFuel() {
            double m = 0;
            for (double t : tf) m = Math.max(m, t);
            return m;
        }

        public double outletTemp() { return thot; }

        public void setTemperaturesInstant(double fuelK, double coolantK) {
            Arrays.fill(tf, fuelK);
            Arrays.fill(tc, coolantK);
            tcold = thot = coolantK;
            feedback();
        }

        public void setScram(boolean b) {
            if (b && !scram) {   // the positive scram effect scales with the worth still withdrawn
                scramClock = 0;
                scramShare = ((1 - xr) + 0.8 * (1 - xs)) / 1.8;
            }
            scram = b;
        }

        public void setEnrichment(double pct) { enrich = pct; }

        public void setBonusReactivity(double d) { bonus = d; }

        public void setMox(double fraction) { mox = clamp01(fraction); }

        public double meanIodine() { return Arrays.stream(iod).sum() / N; }

        public double meanXenon() { return Arrays.stream(xe).sum() / N; }

        public double[] shape() { return shape.clone(); }

        public double[] fuelTemps() { return tf.clone(); }

        /** Worth of the rods now inserted, dollars. */
        public double rodWorthDollars() {
            return scale() * cfg.regulatingRodWorth * (sCurve(xr) + 0.8 * sCurve(xs));
        }

        double beta() { return BETA0 * (1 - 0.4 * mox); }

        /** MOX lowers beta, so the same absolute reactivity is more dollars. */
        double scale() { return BETA0 / beta(); }

        /** Clean hot-zero-power excess of the fuel with the rods out: 0 at 2.2 %, +10 $ per doubling. */
        double fuelDollars() { return 10 * Math.log(Math.max(enrich, 0.05) / 2.2) / Math.log(2); }

        /** Graphite followers push water out of the channel bottoms during the first 30% of a scram. */
        double scramBump() {
            double u = scramClock / (0.3 * cfg.scramTime);
            return scram && u < 1 ? cfg.positiveScramDollars * scramShare * Math.sin(Math.PI * u) : 0;
        }

        double decayHeat() {
            double s = 0;
            for (double d : dh) s += d;
            return s;
        }

        void precursorsAtEquilibrium() {
            double lam = GEN_TIME / beta();
            for (int g = 0; g < 6; g++) precursors[g] = A[g] * n / (L[g] * lam);
        }

        /** Axial flux shape, mean 1: a chopped cosine pushed down by the rods (in from the top) and tilted by xenon. */
        void updateShape() {
            double sum = 0, xm = meanXenon();
            for (int i = 0; i < N; i++) {
                double rr = clamp01(N * xr - (N - 1 - i)), rs = clamp01(N * xs - (N - 1 - i));
                shape[i] = Math.sin(Math.PI * (i + 0.5) / N) * Math.exp(-1.2 * (rr + rs)) * (1 - 0.12 * (xe[i] - xm));
                sum += shape[i];
            }
            for (int i = 0; i < N; i++) shape[i] *= N / sum;
        }

        /** Feedback and poison worths, weighted by the flux shape squared. */
        void feedback() {
            double sw = 0, d = 0, t = 0, v = 0, x = 0, s = 0, t0 = cfg.inletTemp;
            for (int i = 0; i < N; i++) {
                double w = shape[i] * shape[i];
                sw += w;
                d += w * Math.sqrt(tf[i]);
                t += w * tc[i];
                v += w * vd[i];
                x += w * xe[i];
                s += w * sm[i];
            }
            dop = DOPPLER * (d / sw - Math.sqrt(t0));
            // the coefficient grows linearly from 0 at 300 K to kModerator at the inlet temperature
            double rise = Math.max(0, t / sw - 300), d0 = t0 - 300;
            mod = cfg.kModerator * (rise * rise - d0 * d0) / (2 * d0);
            voidD = cfg.kVoid * v / sw;
            xeD = -XE_WORTH * x / sw;
            smD = -SM_WORTH * s / sw;
        }

        /** Steady node temperatures, poisons and decay heat at power p, full flow and a full heat sink. */
        void steadyState(double p) {
            double tin = cfg.inletTemp, a = 0.5 * CORE_RISE / N;
            for (int i = 0; i < N; i++) {
                double q = p * shape[i], phi = q;
                tc[i] = tin + a * q;
                tf[i] = tc[i] + q * (R_FUEL + R_FILM);
                qc[i] = q;
                vd[i] = 0;
                dnb[i] = 99;
                tin += 2 * a * q;
                iod[i] = phi;
                xe[i] = (LX + XB) * phi / (LX + XB * phi);
                pm[i] = phi;
                sm[i] = phi > 0 ? 1 : 0;
            }
            tcold = cfg.inletTemp;
            thot = tin;
            q2c = p;
            for (int j = 0; j < DH_A.length; j++) dh[j] = DH_A[j] * p;
        }

        /** Implicit point kinetics over h with the prompt part exact for a frozen delayed source. */
        void kinetics(double h, double r, double lam) {
            double q = SOURCE / lam;
            for (int g = 0; g < 6; g++) q += L[g] * precursors[g];
            double al = (r - 1) / lam, e = al * h;
            double n1 = e < -50 ? -q / al : n * Math.exp(e) + q * (Math.abs(e) < 1e-9 ? h : Math.expm1(e) / al);
            n = Math.max(0, n1);
            for (int g = 0; g < 6; g++) precursors[g] = (precursors[g] + h * A[g] * n / lam) / (1 + L[g] * h);
        }

        /** Heat from fuel to coolant up the channel, boiling, cladding and melting; returns the boiling power. */
        double thermal(double h) {
            double we = Math.max(flow, NAT_CIRC), tSat = tsat(pressure), tcf = cfg.timeCompression;
            double fission = (1 - DH_SUM) * n, decay = decayHeat();
            double a = 0.5 * CORE_RISE / (N * we), film = R_FILM / (0.2 + 0.8 * Math.pow(we, 0.8));
            double chf = CHF * (0.25 + 0.75 * Math.sqrt(we)), cover = level / 0.5 * N;   // core in the lower half
            double tin = tcold, x = 0, boil = 0, heat = 0;
            maxClad = 0;
            for (int i = 0; i < N; i++) {
                double cov = clamp01(cover - i);
                double hc = cov / (R_FUEL + film * (dnb[i] < 1 ? 15 : 1)) + (1 - cov) / (R_FUEL + R_STEAM);
                double tcm = (tin + a * hc * tf[i]) / (1 + a * hc);
                double q = hc * (tf[i] - tcm), tout = tin + 2 * a * q;
                if (tout > tSat) {
                    x = Math.min(1, x + (tout - tSat) / LATENT_K);
                    boil += (tout - tSat) * we / CORE_RISE;
                    tout = tSat;
                    tcm = Math.min(tcm, tSat);
                }
                vd[i] = cov * x / (x + 0.06 * (1 - x)) + 1 - cov;
                tc[i] = tcm;
                qc[i] = q;
                heat += q / N;
                double clad = tcm + q * (1 / hc - R_FUEL);
                maxClad = Math.max(maxClad, clad);
                dnb[i] = cov < 0.5 ? 0 : chf * Math.max(0.2, Math.min(3, (tSat - tcm + 20) / 66)) / Math.max(q, 1e-9);
                double oxRate = clad > 1100 ? OX_A * Math.exp(-OX_E / clad) * (1 - ox[i]) : 0;
                ox[i] = Math.min(1, ox[i] + oxRate * h);
                if (clad > failK[i]) dmg[i] = Math.min(1, dmg[i] + (clad - failK[i]) / 200 * h);
                dmg[i] = Math.max(dmg[i], Math.min(1, ox[i] / 0.17));   // embrittled past 17% oxidised
                // the decay-heated, steam-cooled part runs on the compressed clock like the boil-off
                double qi = (fission + decay * (1 + (1 - cov) * (tcf - 1))) * shape[i] + OX_HEAT * oxRate;
                double hf = hc + (1 - cov) * (tcf - 1) / (R_FUEL + R_STEAM);
                tf[i] = (tf[i] + h / C_FUEL * (qi + hf * tcm)) / (1 + h * hf / C_FUEL);
                if (tf[i] > T_MELT && melt[i] < 1) {
                    melt[i] += (tf[i] - T_MELT) / MELT_K;
                    tf[i] = T_MELT + Math.max(0, melt[i] - 1) * MELT_K;
                    melt[i] = Math.min(1, melt[i]);
                }
                tin = tout;
            }
            thot = tin;
            q2c = heat;
            // the steam generators take the hot leg down to the inlet temperature as far as the sink allows
            double target = thot - sink * Math.max(0, thot - cfg.inletTemp);
            tcold += (target - tcold) * (1 - Math.exp(-h * we / LOOP_S));
            return boil;
        }

        /** Iodine, xenon, promethium and samarium of node i over real seconds t at flux phi, solved exactly. */
        void poisons(int i, double phi, double t) {
            iod[i] = phi + (iod[i] - phi) * Math.exp(-LI * t);
            double p = (LX + XB) * (XG * phi + iod[i]) / (1 + XG), l = LX + XB * phi;
            xe[i] = p / l + (xe[i] - p / l) * Math.exp(-l * t);
            pm[i] = phi + (pm[i] - phi) * Math.exp(-LPM * t);
            double ps = SMB * pm[i], ls = SMB * phi;
            sm[i] = ls > 1e-15 ? ps / ls + (sm[i] - ps / ls) * Math.exp(-ls * t) : sm[i] + ps * t;
        }
    }
}
