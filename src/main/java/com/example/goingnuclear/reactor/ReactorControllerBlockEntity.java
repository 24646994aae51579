/*
 * Runs a reactor multiblock from its controller block. A flood-fill scan every 40 ticks checks the
 * shell and interior and records channels, drives, ports, caps and vessel cells. It also sets the
 * assembled flag. Every fifth server tick, while assembled, the controller feeds coolant, advances
 * one of three core models chosen by config (first-order relaxation, point kinetics with xenon, or
 * a lazily built PlantSim), boils the heat budget into steam and burns fuel into waste. It then
 * runs the relief valve, rupture, hydrogen, containment, radiation and meltdown checks in that
 * order. The float fields such as flux, temperature and pressure are the shared state that every
 * model writes and every display, alarm and accident reads.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.hazard.Blasts;
import com.example.goingnuclear.hazard.Containment;
import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.hazard.CoriumBlock;
import com.example.goingnuclear.hazard.ReactorExplosion;
import com.example.goingnuclear.radiation.RadiationHandler;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModSounds;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.example.goingnuclear.sim.engine.PhysicsReadout;
import com.example.goingnuclear.sim.engine.PlantConfig;
import com.example.goingnuclear.sim.engine.PlantSim;
import com.example.goingnuclear.sim.engine.PlantSnapshot;
import com.example.goingnuclear.sim.engine.ReactorPhysics;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Reactor controller. Scans the surrounding multiblock shell (water-cooled or RBMK design),
 * then simulates the core every few ticks with one of three models (simple first-order,
 * legacy point kinetics, or the plant simulation), boils vessel coolant into steam and
 * handles the safety systems and accidents.
 */
public class ReactorControllerBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * Created in addBehaviours and kept equal to insertion by syncRodBox on each server tick, so
     * it can be null before behaviours are added.
     */
    private ScrollValueBehaviour rodBox;

    // ---- assembly limits / plant constants ----
    public static final int MIN_SIZE = 3;
    /**
     * Each side of the scanned bounding box must lie between MIN_SIZE and MAX_SIZE blocks,
     * otherwise the scan reports bad_size with the measured dimensions.
     */
    public static final int MAX_SIZE = 15;
    /**
     * The flood fill stops once more than this many parts have been seen, and the scan then fails
     * with too_big instead of walking an unbounded structure.
     */
    public static final int MAX_PARTS = 4000;

    /**
     * Floor of the legacy temperature and the value a cold, unassembled shell relaxes toward; the
     * pressure formulas also measure heat-up from here.
     */
    public static final float AMBIENT = 20f;
    /**
     * In the legacy thermal step, heat removal is proportional only to the temperature above this
     * inlet value, so below 330 °C the coolant removes nothing.
     */
    public static final float COOLANT_INLET_TEMPERATURE = 330f;
    public static final float HOT_LEG_TEMPERATURE = 150f;
    public static final float SCRAM_TEMPERATURE = 1000f;
    /**
     * Full scale of comparatorSignal: 1800 °C maps to signal 15.
     */
    public static final float MELTDOWN_TEMPERATURE = 1800f;
    /**
     * Pressure is 1 + 155 × min(1.35, (T − 20) / 800) × fill, so a full vessel tops out near 1 +
     * 155 × 1.35 ≈ 210 bar.
     */
    public static final float NOMINAL_PRESSURE = 155f;
    public static final float VALVE_OPEN_PRESSURE = 175f;  // relief valve opens
    /**
     * Between 150 and 175 bar the valve keeps its previous state. This hysteresis band stops it
     * from opening and closing on every step.
     */
    public static final float VALVE_CLOSE_PRESSURE = 150f;
    /**
     * Auto-SCRAM fires above this pressure, or above the configured SCRAM temperature, when
     * AUTO_SCRAM is enabled.
     */
    public static final float SCRAM_PRESSURE = 185f;
    /**
     * At or above this pressure primaryBreak runs on that step. It drops pressure to 2 bar, but
     * the active model recomputes pressure on the next step.
     */
    public static final float RUPTURE_PRESSURE = 195f;

    public static final int FUEL_CAPACITY = 4000;
    public static final int WASTE_CAPACITY = 4000;
    /**
     * The cold buffer holds twice this amount; the steam output buffer and the relief steam tank
     * hold it once.
     */
    public static final int BUFFER_CAPACITY = 8000;

    /**
     * At 20 ticks per second, five ticks are 0.25 s, which is the DT that every model integrates
     * with.
     */
    private static final int STEP = 5;       // simulation runs every 5 ticks
    private static final float DT = 0.25f;     // seconds per step
    /**
     * Legacy thermal gain: power 1 with no decay heat adds 1.5 °C per step before heat removal.
     */
    private static final float HEAT_PER_POWER = 1.5f;  // temperature gain per unit of power per step
    // delayed-neutron point kinetics
    private static final float BETA = 0.0065f;
    /**
     * Below prompt critical the growth rate is g = 0.08 × rho / (beta − rho). For rho 0.001 and
     * beta 0.0065 that gives 0.08 × 0.001 / 0.0055 ≈ 0.0145 per second, a period of about 69 s.
     */
    private static final float LAMBDA_DELAYED = 0.08f; // per second
    /**
     * Above prompt critical the growth rate is (rho − beta) / 0.001 per second, capped at 25. An
     * excess of 0.001 over beta already gives g = 1 per second.
     */
    private static final float PROMPT_GENERATION_TIME = 0.001f;
    /**
     * Iodine relaxes toward the flux at this rate per second, so at constant flux 1 it saturates
     * at 1.
     */
    private static final float LAMBDA_IODINE = 0.0035f;
    private static final float LAMBDA_XENON = 0.0025f;
    private static final float XENON_BURN = 0.006f;    // burnout with flux
    /**
     * At flux 1 with iodine at 1, the xenon rate is zero when xenon = (0.00012 + 0.0035) / (0.0025
     * + 0.006) = 0.42588. This is the equilibrium constant used to normalise every xenon readout.
     */
    private static final float XENON_DIRECT = 0.00012f;// direct fission yield with flux
    // equilibrium xenon at full flux (iodine saturated at 1), used to normalise the readout
    private static final float XENON_EQUILIBRIUM = 0.42588234f;

    // buffers
    public final FluidTank coldBuffer = new FluidTank(BUFFER_CAPACITY * 2,
            fs -> fs.getFluid() == ModFluids.PRIMARY_COOLANT_COLD.get() || fs.getFluid() == Fluids.WATER);
    /**
     * Receives the steam made by boil. read discards any other fluid found in it.
     */
    public final FluidTank outBuffer = new FluidTank(BUFFER_CAPACITY,
            fs -> fs.getFluid() == ModFluids.STEAM.get());
    /**
     * Drained by burnup in whole mB. onFuelAdded mixes the enrichment and MOX share of newly added
     * fuel into the stored values.
     */
    public final FluidTank fuel = new FluidTank(FUEL_CAPACITY,
            fs -> fs.getFluid() == ModFluids.ENRICHED_URANYL_NITRATE.get());
    /**
     * Separate from outBuffer: only the relief valve fills it, with 3 mB of steam per mB of vented
     * coolant.
     */
    public final FluidTank steam = new FluidTank(BUFFER_CAPACITY,
            fs -> fs.getFluid() == ModFluids.STEAM.get());
    /**
     * Burnt fuel is moved here one mB for one mB. FluidTank.fill stores no more than the free
     * capacity.
     */
    public final FluidTank waste = new FluidTank(WASTE_CAPACITY,
            fs -> fs.getFluid() == ModFluids.SPENT_FUEL_SOLUTION.get());

    // ============ assembly ============
    private boolean assembled;
    /** True when the controller is an RBMK console. */
    private boolean rbmk;
    /**
     * Replaced only by a scan that succeeds, so caps from the last valid assembly stay targeted
     * while the structure is broken.
     */
    private List<BlockPos> lastCaps = List.of();
    /**
     * -1 matches no heat level, so the next setCapHeat call always writes to the caps.
     */
    private int capHeat = -1;
    /**
     * An RBMK with fuel, flux above 0.02 and insertion below 15 % broadcasts a warning every 200
     * ticks.
     */
    private static final int ORM_MIN = 15;  // RBMK minimum rod insertion before a warning
    // the two designs: water-cooled and graphite-moderated coefficients
    private static final PlantConfig WATER_DESIGN = PlantConfig.standard();
    /**
     * Only kVoid, kModerator, positiveScramDollars and scramTime are copied from these designs
     * into the live plant, by applyDesign on every step.
     */
    private static final PlantConfig GRAPHITE_DESIGN = PlantConfig.graphite();
    /**
     * Translation key shown in the goggle tooltip while unassembled. A successful scan sets it to
     * an empty string, and the tooltip then skips the line.
     */
    private String problem = "reactor.goingnuclear.problem.not_scanned";
    /**
     * Coordinates or dimensions of the offending block, passed as the translation argument.
     */
    private String problemArg = "";
    private int channelCount;
    private int rodCount;
    /**
     * Number of drives that passed the column check in the last scan. rodRatio divides it by
     * columnCount.
     */
    private int rodColumns;
    /**
     * Distinct X,Z columns holding fuel channels, or RBMK control channels for an RBMK.
     */
    private int columnCount;

    /**
     * Counts interior graphite blocks and every RBMK channel. It adds reactivity in the legacy
     * model (up to +0.08 on the moderation factor) and in the plant (up to 1.2).
     */
    private int graphite;
    /**
     * Number of relief ports. With none, updateReliefValve never opens the valve, and the tooltip
     * shows a warning.
     */
    private int valves;
    /**
     * Keyed by packed block position. Within this class only boil reports, under the controller's
     * own position.
     */
    private final HashMap<Long, HeatReport> boilerReports = new HashMap<>();
    /**
     * Heat to boil this step. It is set just before boil, and boil's remainder is overwritten on
     * the next step.
     */
    private double heatBudget;
    /**
     * Carry the fractional mB of steam and water between steps, so rates below 1 mB per step still
     * add up over time.
     */
    private double steamAcc, waterAcc;
    /**
     * Guards the first_steam award so it fires once.
     */
    private boolean steamAwarded;
    /**
     * Smoothed steam production in mB per second, reported to the chain and shown by steamRate().
     */
    private float steamRate;
    private static final int FEED_PER_STEP = 12000;
    /**
     * NaN until the plant model has stepped once; hotLegCelsius falls back to the core temperature
     * while it is NaN.
     */
    private double lastHotLegC = Double.NaN;
    /**
     * chainSteamPerSec, chainFill and chainLinked are rewritten by collectChain from reports no
     * older than 100 ticks.
     */
    private double chainSteamPerSec;
    private double chainFill;
    private boolean chainLinked;
    /**
     * Vessel water in mB. scan sets vesselCapacity (never below 1000) and clamps the coolant down
     * to it.
     */
    private int vesselCoolant;
    private int vesselCapacity = 1000;
    /**
     * Per-channel power fraction, 1 being nominal. The legacy and plant models keep it in [1e-6,
     * 8], and power() multiplies it by the channel count.
     */
    private float flux = 1e-6f;
    /**
     * kEff is a display value in the simple and plant models (1 and 1/(1−rho)) but drives the
     * legacy kinetics. Poison is a fraction subtracted from the legacy multiplication factor and,
     * tripled, from the plant's effective enrichment.
     */
    private float kEff, iodine, xenon, enrichment, poison, mox;
    /**
     * Temperature is in °C and pressure in bar. flowRate smooths toward four times the pump flow
     * percentage.
     */
    private float temperature = AMBIENT, decayHeat, pressure = 1f, flowRate;

    // ============ plant simulation (server only, lazily built) ============
    private PlantSim plant;
    /** Recent-history accumulator feeding the physics readout. */
    private final ReactorPhysics.History physHistory = new ReactorPhysics.History();
    /** Cached physics readout, analyzed on demand from the live sim. */
    private @Nullable PhysicsReadout physics;
    /**
     * The SCRAM state seen on the previous plant step. It lets stepNewModel call resetTrip once,
     * when SCRAM clears.
     */
    private boolean lastScram;
    private static final int DATA_VERSION = 2;

    // ============ rods / safety ============
    private int insertion = 100;
    /**
     * Latched SCRAM. While set, every path that changes insertion forces it back to 100.
     */
    private boolean scram;
    /**
     * valveOpen is the actual valve state that updateReliefValve decides each step. pumpOn starts
     * true, and read keeps it true when the tag is absent.
     */
    private boolean valveOpen, pumpOn = true;
    /**
     * While set, with relief ports present and coolant left, the valve is held open regardless of
     * pressure.
     */
    private boolean manualValve;
    /**
     * Counted down once per step. Reaching zero clears manualValve, which closes a valve opened by
     * a random incident.
     */
    private int valveBurst; // steps until a burst valve closes again

    /**
     * 0 before any open blast, 1 after an open steam or hydrogen blast, 2 after a meltdown
     * explosion. Open-shell blasts only fire while it is 0.
     */
    private int blastCount;       // explosions already fired
    /**
     * A meltdown causes a resonance cascade only when it is open, the config allows it, a
     * prompt-critical excursion is flagged and flux is at least 4.
     */
    private static final float CASCADE_FLUX = 4f; // flux needed for a resonance cascade on meltdown
    /**
     * fuelDamage runs from 0 to 100, and 100 triggers meltdown. Hydrogen is an arbitrary gauge in
     * the legacy and simple models and a percentage in the plant model.
     */
    private float hydrogen, fuelDamage;
    private boolean containmentSealed;
    /**
     * -1 means no sealed containment, and snapshot reports -1 in that case as well.
     */
    private float containmentPressure = -1f;
    /**
     * Enclosed volume reported by Containment.scan. It divides the pressure added by released
     * steam.
     */
    private int containmentVolume;
    /**
     * A 0..100 gauge that follows a power, decay heat, temperature and fuel damage target at 10 %
     * per step.
     */
    private float radiation;
    /**
     * Last glow level written to the channels. -1 means unfueled or dark, and scan sets -2 to
     * force a rewrite.
     */
    private int glowLevel = -1; // last channel glow pushed to the blocks
    /**
     * criticalAwarded makes the critical award fire once. excursion marks a prompt-critical state,
     * and the prompt-critical broadcast fires only on its rising edge.
     */
    private boolean criticalAwarded, excursion;
    /**
     * Fractional mB of burnt fuel. Only whole mB are drained, and the rest carries over.
     */
    private float fuelBurn;
    /**
     * Set to 600 by meltdown and decremented on each server tick. While positive, getState reports
     * MELTDOWN even though the reactor is unassembled.
     */
    private int meltdownTicks;

    /**
     * Counts server ticks. Scan, stepping, containment rescans and periodic effects are all taken
     * from its remainders.
     */
    private int timer;

    // ============ cached scan results ============
    private BlockPos boxMin = BlockPos.ZERO, boxMax = BlockPos.ZERO;
    /**
     * Cached lists from the last scan. Channels are replaced on every scan, while drives and caps
     * only change on a successful one.
     */
    private List<BlockPos> lastChannels = List.of();
    private List<BlockPos> lastPorts = List.of();
    private List<BlockPos> lastDrives = List.of();
    /**
     * -1 matches no shown insertion, so pushRods writes to the drives on its next call.
     */
    private int pushedInsertion = -1;
    private boolean pushedScram;
    // Enclosed air cells of the shell, filled with water blocks by water level.
    private List<BlockPos> interiorAir = List.of();

    // thresholds exposed for client-side alarms
    public static final float WARN_TEMPERATURE = 680f;
    // hot leg temperature at which boiling reaches its reference rate
    private static final double BOIL_REFERENCE_C = 150.0;
    // period (seconds) below which the period trip fires
    public static final double SHORT_PERIOD = 10.0;
    /**
     * Steam mB per unit of heat in boil. It also converts steamRate back to heat when reporting to
     * the chain.
     */
    public static final double STEAM_PER_HEAT = 2.0;

    /**
     * Set by rodTarget while the withdrawal block stops rods. pushRods then shows the deeper
     * actual rod position, and stepNewModel holds the shutdown rods.
     */
    private boolean rodStop; // rod withdrawal block active

    // scroll box on the front face sets the rod insertion
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The callback calls setInsertion only when the value differs, so syncRodBox pushing a
        // code-side change back into the box does not re-enter setInsertion.
        rodBox = new ScrollValueBehaviour(Component.translatable("reactor.goingnuclear.rod_box"),
                this, new FrontBox())
                .between(0, 100)
                .withFormatter(v -> v + "%")
                .withCallback(v -> { if (v != insertion) setInsertion(v); });
        // Starts the box at the current insertion, which read may already have restored.
        rodBox.setValue(insertion);
        behaviours.add(rodBox);
    }

    /** Keeps the scroll box in step with insertion changes made by code. */
    private void syncRodBox() {
        // SCRAM and code paths change insertion without going through the box, so this copies the
        // value across once per server tick.
        if (rodBox != null && rodBox.getValue() != insertion) rodBox.setValue(insertion);
    }

    public ReactorControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_CONTROLLER.get(), pos, state);
    }

    // ============ public state for the GUI ============
    public boolean isAssembled() { return assembled; }
    public float getTemperature() { return temperature; }
    public float getRadiation() { return radiation; }
    public int getInsertion() { return insertion; }
    public boolean isScrammed() { return scram; }
    /**
     * The alarm needs an assembled reactor, and then either a SCRAM or a temperature over 680 °C.
     */
    public boolean alarm() { return assembled && (scram || temperature > WARN_TEMPERATURE); }
    public boolean isVenting() { return valveOpen; }
    private float powerFraction() { return flux; }

    /** Total power: per-channel flux times the channel count. */
    private float power() { return flux * Math.max(1, channelCount); }

    /**
     * Checks run in order and the first match wins. For example, 900 °C with flux 0.5 is
     * OVERHEATED, not POWER, and a recent meltdown outranks the unassembled COLD state.
     */
    public ReactorState getState() {
        if (meltdownTicks > 0) return ReactorState.MELTDOWN;
        if (!assembled) return ReactorState.COLD;
        if (fuelDamage > 5f) return ReactorState.FUEL_DAMAGE;
        if (temperature > 800f || pressure > 170f) return ReactorState.OVERHEATED;
        if (flux > 0.1f && temperature >= 250f) return ReactorState.POWER;
        if (flux > 1e-3f) return ReactorState.CRITICAL;
        return temperature > AMBIENT + 60f ? ReactorState.HEATING : ReactorState.COLD;
    }

    /** Snapshot for the monitor / dashboard. */
    public ReactorSnapshot snapshot() {
        // Xenon is sent relative to its full-power equilibrium. Containment pressure is sent as -1
        // unless the containment is sealed.
        return new ReactorSnapshot(true, assembled, getState(), scram, valveOpen,
                temperature, pressure, power(), decayHeat, xenon / XENON_EQUILIBRIUM,
                radiation, insertion, fuel.getFluidAmount(), FUEL_CAPACITY,
                vesselCoolant, vesselCapacity, waste.getFluidAmount(), WASTE_CAPACITY,
                kEff, flux, enrichment, poison, flowRate,
                containmentSealed ? containmentPressure : -1f,
                hydrogen, fuelDamage, channelCount, rodCount, graphite, pumpOn, manualValve,
                extNumbers());
    }

    /**
     * Extended telemetry vector from the plant simulation; all zeros while no plant exists.
     */
    private float[] extNumbers() {
        // Fixed 144-slot layout. Slots 0..47 hold plant values, PhysicsExt writes the physics
        // readout, and slots 133..143 hold the rod reactivity curve.
        float[] e = new float[144];
        var p = plantSnapshot();
        // Without a plant the array stays all zeros, so slot 17 (plant present) reads 0 and the
        // consumer can tell.
        if (p == null) return e;
        e[0] = (float) p.reactivityDollars();
        // An infinite or NaN period becomes 0, and finite periods are clamped to ±999 s to fit the
        // display.
        e[1] = (float) Math.max(-999, Math.min(999, Double.isFinite(p.periodSeconds()) ? p.periodSeconds() : 0));
        e[2] = (float) p.rodReserveDollars();
        e[3] = (float) p.xenonWorth();
        e[4] = (float) p.boronPpm();
        // Minimum DNBR is capped at 9.99.
        e[5] = (float) Math.min(9.99, p.minDnbr());
        e[6] = (float) p.voidPercent();
        e[7] = (float) p.axialOffset();
        e[8] = (float) p.thermalPower();
        e[9] = (float) p.sgLevel();
        e[10] = (float) p.steamFlow();
        e[11] = (float) p.electricFraction();
        e[12] = p.tripMask();
        e[13] = p.alarms();
        e[14] = p.inesLevel();
        // hot/cold leg temperatures in °C
        e[15] = (float) (p.hotLegK() - 273.15);
        e[16] = (float) (p.coldLegK() - 273.15);
        e[17] = 1f;                                              // plant present
        // plant is non-null here because plantSnapshot returned a snapshot.
        var c = plant.core;
        e[18] = (float) p.rodRegulating();
        e[19] = (float) p.rodShutdown();
        e[20] = (float) p.feedbackDollars();
        e[21] = (float) p.fuelDollars();
        e[22] = (float) p.boronWorth();
        e[23] = (float) p.samariumWorth();
        e[24] = (float) (p.maxFuelK() - 273.15);
        e[25] = (float) (p.maxCladK() - 273.15);
        e[26] = (float) chainSteamPerSec;
        e[27] = chainLinked ? 1f : 0f;
        // axial flux shape and axial fuel temperatures
        double[] shape = c.shape(), tf = c.fuelTemps();
        // Exactly eight axial slots each for flux shape and fuel temperature. Nodes beyond the
        // core's arrays read 0, and extra nodes are dropped.
        for (int i = 0; i < 8; i++) {
            e[28 + i] = i < shape.length ? (float) shape[i] : 0f;
            e[36 + i] = i < tf.length ? (float) (tf[i] - 273.15) : 0f;
        }
        e[44] = (float) c.rodWorthDollars();
        e[45] = (float) p.meltFraction();
        e[46] = (float) p.hydrogenKgTotal();
        e[47] = (float) p.containmentBar();
        // Built on demand and reused until stepNewModel advances the history and clears it.
        if (physics == null) physics = ReactorPhysics.analyze(plant, p, physHistory);
        PhysicsExt.write(e, physics);
        // reactivity at 0..100% regulating insertion in 10% steps
        for (int i = 0; i < 11; i++) e[133 + i] = (float) c.reactivityWithRods(i / 10.0, p.rodShutdown());
        return e;
    }

    // ============ actions ============
    public void changeInsertion(int delta) { setInsertion(insertion + delta); }

    /**
     * Order matters. The SCRAM clears first if no redstone holds it, then the command is clamped
     * to 0..100, and a SCRAM still held by redstone forces 100. For example, setInsertion(40) with
     * redstone powered leaves insertion at 100.
     */
    public void setInsertion(int percent) {
        // a rod command clears a latched SCRAM unless redstone still holds it
        if (scram && !anyRedstonePowered()) scram = false;
        insertion = Math.max(0, Math.min(100, percent));
        if (scram) insertion = 100;
        changed();
    }

    /** Clears the SCRAM unless redstone still holds it. */
    public void powerOn() {
        // Only clears the latch. Rods stay where they are until a new insertion command.
        if (!anyRedstonePowered()) { scram = false; changed(); }
    }

    /**
     * Drives the rods fully in without latching a SCRAM, so a later setInsertion can withdraw them
     * again.
     */
    public void powerOff() {
        insertion = 100;
        changed();
    }

    public void togglePump() { pumpOn = !pumpOn; changed(); }

    public void toggleManualValve() { manualValve = !manualValve; changed(); }

    /** Manual SCRAM issued from outside the controller. */
    public void remoteScram() {
        // Ignored on the client, on an unassembled reactor and while already scrammed, so sound
        // and messages fire once.
        if (level instanceof ServerLevel sl && assembled && !scram)
            triggerScram(sl, false);
    }

    /**
     * Fills the vessel instantly, without taking coolant from the cold buffer.
     */
    public void fillVessel() { vesselCoolant = vesselCapacity; changed(); }

    /**
     * Force-start at {@code power} (fraction of nominal). The simple model maps it onto
     * rod insertion; otherwise the plant is rebuilt and started at that power.
     */
    public void startHot(double power) {
        // The simulation exists only on the server.
        if (!(level instanceof ServerLevel)) return;
        if (Config.PHYSICS_MODE.get() == Config.PhysicsMode.SIMPLE) {
            // rods drive power proportionally in the simple model
            insertion = (int) Math.round(100.0 * (1.0 - power));
            scram = false;
            lastScram = false;
            // Flux is set directly, so the first-order relaxation starts at the requested power
            // instead of climbing to it.
            flux = (float) power;
            temperature = 290f;
            changed();
            return;
        }
        if (level instanceof ServerLevel) {
            // rebuild the plant for the current design, then start it at power
            plant = null;
            physics = null;
            var m = plant();
            // The design must be applied before startAtPower so the start uses this shell's rod
            // worth, enrichment and coefficients.
            applyDesign(m, fuel.getFluidAmount() > 0, Math.max(1, channelCount));
            m.startAtPower(power);
            // sync the GUI rod readout to the regulating rod position
            insertion = (int) Math.round(m.core.rodRegulating() * 100);
            // set boron so the core is exactly critical at that rod position
            m.core.setRodsInstant(insertion / 100.0, 0.0);
            // Reactivity left over at that rod position. It is converted to ppm through
            // boronWorthPerPpm and taken off the current boron so that rods and boron cancel.
            double need = m.core.reactivityWithRods(insertion / 100.0, 0.0);
            m.core.setBoronNow(m.core.boronPpm() - need / m.cfg.boronWorthPerPpm);
            scram = false;
            lastScram = false;
            // Flux and temperature are mirrored from the started core so the displays are right
            // before the next step.
            flux = (float) m.core.power();
            temperature = (float) (m.core.meanFuelTemp() - 273.15);
            changed();
        }
    }

    /**
     * tick increments timer before testing timer % 40 == 1, so a reset to 0 makes the very next
     * server tick scan.
     */
    public void requestScan() { timer = 0; }

    @Override
    public void invalidate() {
        // Client effects are keyed by position and must be removed. On the server the water blocks
        // placed into the vessel are removed before the block entity goes away.
        if (level != null && level.isClientSide) ReactorEffects.remove(worldPosition);
        Radiation.unregister(this);
        if (level instanceof ServerLevel sl) clearWaterBlocks(sl);
        super.invalidate();
    }

    @Override
    public void onChunkUnloaded() {
        // Unregisters from radiation tracking while unloaded. The next assembled step registers it
        // again.
        Radiation.unregister(this);
        super.onChunkUnloaded();
    }

    // ============ tick ============
    public static void serverTick(Level level, BlockPos pos, BlockState state, ReactorControllerBlockEntity be) {
        // Runs the base SmartBlockEntity tick (behaviours) first, then the simulation, then copies
        // any code-side insertion change into the scroll box.
        be.tick();
        be.tick((ServerLevel) level);
        be.syncRodBox();
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ReactorControllerBlockEntity be) {
        // The client only runs the behaviours; all simulation state arrives through block updates.
        be.tick();
    }

    /**
     * True when any neighbour feeds a redstone signal into the controller.
     */
    private boolean anyRedstonePowered() { return level != null && level.hasNeighborSignal(worldPosition); }

    /** Comparator output: scaled core temperature. */
    public int comparatorSignal() {
        // Temperature scaled against 1800 °C and capped at 15. For example, 900 °C gives
        // round(7.5) = 8.
        return Math.min(15, Math.round(temperature / MELTDOWN_TEMPERATURE * 15f));
    }

    /**
     * Runs on every server tick: scan and rod pushing happen per tick, and everything after the
     * STEP check runs once every 5 ticks.
     */
    private void tick(ServerLevel level) {
        timer++;
        // Counts down even while unassembled, which is the state meltdown leaves behind.
        if (meltdownTicks > 0) meltdownTicks--;
        // Scans on ticks 1, 41, 81 and so on, so a newly placed controller scans on its first
        // tick.
        if (timer % 40 == 1) scan(level);
        // Runs every tick, so SCRAM rod motion reaches the drives without waiting for a simulation
        // step.
        pushRods(level);
        if (timer % STEP != 0) return;

        // An unassembled shell does no neutronics. It only relaxes toward ambient and skips every
        // accident and effect below.
        if (!assembled) {
            Radiation.unregister(this);
            // cold shell: relax to ambient
            temperature += (AMBIENT - temperature) * 0.05f;
            // Flux halves each step, down to 1e-6.
            flux = Math.max(1e-6f, flux * 0.5f);
            radiation = Math.max(0f, radiation - 2f);
            pressure = 1f;
            return;
        }

        // Registers on every assembled step. Unassembled steps, invalidation, chunk unload and
        // meltdown unregister it.
        Radiation.register(this);
        // The decrement only happens while a burst is counting, and reaching zero releases the
        // forced-open valve.
        if (valveBurst > 0 && --valveBurst == 0) manualValve = false;
        // A one in 900 chance per step, four steps per second, gives an incident about every 225 s
        // on average while at power and not scrammed.
        if (Config.RANDOM_INCIDENTS.get() && flux > 0.05f && !scram
                && level.random.nextInt(900) == 0) randomIncident(level);
        // a redstone signal trips a SCRAM
        if (anyRedstonePowered() && !scram) triggerScram(level, false);
        // Auto-SCRAM takes its temperature threshold from config but its pressure threshold from
        // SCRAM_PRESSURE.
        if (Config.AUTO_SCRAM.get() && !scram
                && (temperature > Config.SCRAM_TEMPERATURE.get() || pressure > SCRAM_PRESSURE)) {
            triggerScram(level, true);
        }
        // Re-forces full insertion each step in case anything changed it while scrammed.
        if (scram) insertion = 100;

        // Vessel fill before this step's feed; the pump flow below uses this value.
        float coolantFrac = (float) vesselCoolant / Math.max(1, vesselCapacity);

        // feed the vessel from the cold buffer at the configured rate
        if (vesselCoolant < vesselCapacity && coldBuffer.getFluidAmount() > 0) {
            // Four steps per second, so a quarter of the per-second feed rate moves each step, at
            // least 1 mB when there is any cold coolant.
            int moved = Math.min(coldBuffer.getFluidAmount(),
                    Math.max(1, Config.FEED_WATER_PER_SECOND.get() / 4));
            // Never overfills the vessel.
            moved = Math.min(moved, vesselCapacity - vesselCoolant);
            coldBuffer.drain(moved, IFluidHandler.FluidAction.EXECUTE);
            vesselCoolant += moved;
        }
        // pump flow: zero when off, reduced below 80% vessel level
        int flow = pumpOn ? Math.round(100f * Math.min(1f, coolantFrac / 0.8f)) : 0;
        // flowRate moves 30 % of the way toward flow × 4 each step. With the pump on and the
        // vessel full it heads to 400.
        flowRate += (flow * 4f - flowRate) * 0.3f;
        // Recomputed after the feed so the models and the heat removal see the topped-up vessel.
        coolantFrac = (float) vesselCoolant / Math.max(1, vesselCapacity);

        boolean hasFuel = fuel.getFluidAmount() > 0;
        // At least 1 so the per-channel divisions and square roots below never see zero.
        int channels = Math.max(1, channelCount);

        // Exactly one model runs. The plant runs only when the mode is not SIMPLE and
        // USE_NEW_MODEL is set, and the legacy block runs when neither does.
        boolean simple = Config.PHYSICS_MODE.get() == Config.PhysicsMode.SIMPLE;
        boolean newModel = !simple && Config.USE_NEW_MODEL.get();
        if (newModel) stepNewModel(level, flow, coolantFrac, hasFuel, channels);
        if (simple) stepSimple(level, flow, coolantFrac, hasFuel, channels);

        // ---- legacy point-kinetics model ----
        if (!newModel && !simple) {
        // Without fuel, enrichment counts as 0, though kEff is forced to 0 anyway.
        float e = hasFuel ? enrichment : 0f;
        // Quadratic in enrichment. For e = 4: 0.86 + 0.56 − 0.128 = 1.292.
        float kInf = 0.86f + 0.14f * e - 0.008f * e * e;         // infinite medium
        // fuel mass and leakage: few channels leak too many neutrons to go critical
        float fMass = (float) Math.sqrt(Math.min(1f, fuel.getFluidAmount() / (channels * 150f)));
        // Leakage shrinks with more channels. One channel gives 1 − 0.18 = 0.82 and nine give
        // 0.94.
        float fLeak = 1f - 0.18f / (float) Math.sqrt(channels);
        float tCool = Math.min(temperature, 650f);
        // Water density falls from 1 at 300 °C to the 0.5 floor, and above 650 °C the temperature
        // is held at 650 for this.
        float waterDensity = Math.max(0.5f, 1f - 0.0016f * (tCool - 300f));
        // moderation from the water, plus a small graphite bonus
        float fMod = 0.82f + 0.18f * coolantFrac * waterDensity + Math.min(0.08f, graphite * 0.010f);
        // 0 without drives, up to 4/3 with every column covered.
        float rodRatio = rodRatio(channels);
        // Saturating rod worth. At ratio 4/3 it is 0.55 × (1 − e^−1.867) ≈ 0.465, so full
        // insertion multiplies k by about 0.535.
        float rodWorth = 0.55f * (1f - (float) Math.exp(-1.4f * rodRatio));
        float fRod = 1f - rodWorth * insertion / 100f;
        // Doppler loses 0.004 % of k per °C above 300.
        float fDoppler = 1f - 0.00004f * Math.max(0f, temperature - 300f);
        float xenonRel = xenon / XENON_EQUILIBRIUM;
        // Xenon takes off 3.2 % of k at equilibrium, with the effect capped at three times
        // equilibrium.
        float fXenon = 1f - 0.032f * Math.min(3f, xenonRel);
        float fPoison = 1f - poison;
        // kEff is the product of all factors. Without fuel it is 0, which sets rho to −1 below.
        kEff = hasFuel ? kInf * fMass * fLeak * fMod * fRod * fDoppler * fXenon * fPoison : 0f;

        // Reactivity rho = (k − 1)/k. For k = 1.002 that is about 0.002, between 0 and beta, so
        // the delayed branch applies.
        float rho = kEff > 0f ? (kEff - 1f) / kEff : -1f;
        // MOX lowers the effective beta, so the prompt-critical threshold comes sooner.
        float beta = beta();
        float g;
        // At or above beta the reactor is prompt critical. The excursion flag marks the state and
        // lets the broadcast fire once per excursion.
        if (rho >= beta) { // prompt critical: growth rate capped
            g = Math.min(25f, (rho - beta) / PROMPT_GENERATION_TIME);
            if (!excursion) { excursion = true; broadcast(level, "reactor.goingnuclear.prompt_critical", ChatFormatting.DARK_RED); }
        } else if (rho > 0f) {
            // Delayed-critical growth rises without bound as rho approaches beta, which the prompt
            // branch takes over at.
            g = LAMBDA_DELAYED * rho / (beta - rho); // delayed-critical growth
            excursion = false;
        } else {
            // subcritical decay, bounded
            g = Math.max(-2f, rho / 0.02f);
            // Subcritical decay is rho/0.02 per second, bounded at −2. rho = −0.01 gives −0.5 per
            // second, a factor of e^−0.125 per step.
            excursion = false;
        }
        // small neutron source term keeps the flux above zero
        flux = (float) (flux * Math.exp(g * DT)) + 5e-7f;
        // Flux is bounded to [1e-6, 8], which also caps the power used for heat, steam and
        // radiation.
        flux = Math.max(1e-6f, Math.min(8f, flux));
        // Without fuel the flux is pinned at the floor regardless of the kinetics.
        if (!hasFuel) flux = 1e-6f;
        // The critical award fires once, when flux first passes 1 %.
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(level, worldPosition, 24, "critical");
        }

        // decay heat follows power and decays slowly
        // Decay heat holds at 7% of power while running and otherwise loses 0.3% per step, a
        // half-life of about 231 steps or 58 s.
        decayHeat = Math.max(decayHeat * 0.997f, power() * 0.07f);
        // Small decay heat is cut to zero so it does not linger at tiny values.
        if (decayHeat < 1e-3f) decayHeat = 0f;
        // fission product poisons
        iodine += LAMBDA_IODINE * (flux - iodine) * DT;
        // Xenon gains from direct yield and iodine decay, and is lost by its own decay and by flux
        // burnout, which grows with flux.
        xenon += (XENON_DIRECT * flux + LAMBDA_IODINE * iodine - (LAMBDA_XENON + XENON_BURN * flux) * xenon) * DT;
        // Keeps xenon from going negative after a large burnout step.
        xenon = Math.max(0f, xenon);
        } // end legacy point-kinetics neutronics

        // ---- steam production ----
        float power = power();
        // Steam per second at full heat is the configured turbine count times generator output.
        double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
        // heat reaching the hot leg: the plant's thermal power, or flux plus decay heat
        double thermal = newModel && plant != null ? plant.core.thermalPower()
                : simple ? flux + decayHeat : flux + decayHeat / Math.max(1, channels);
        // without fuel only remaining decay heat still boils
        heatBudget = (hasFuel || thermal > 1e-3)
                ? Math.max(0, thermal) * steamAtFull * DT : 0;
        // boil consumes the heat budget into steam and vessel coolant. It runs for every model,
        // after the neutronics.
        boil(level);

        // Only burns while fuel is present; power here is total power over all channels.
        if (hasFuel) {
            // fuel burnup proportional to power
            fuelBurn += power * STEP * 1000f / Config.FUEL_LIFETIME_TICKS.get();
            // Only whole mB are drained, and the fraction stays in fuelBurn for later steps.
            if (fuelBurn >= 1f) {
                int whole = (int) fuelBurn;
                fuelBurn -= whole;
                int before = fuel.getFluidAmount();
                // Uses the amount actually drained, which can be less than whole when the tank
                // runs low.
                int used = fuel.drain(whole, IFluidHandler.FluidAction.EXECUTE).getAmount();
                // burnt fuel becomes waste and lowers the enrichment
                waste.fill(new FluidStack(ModFluids.SPENT_FUEL_SOLUTION.get(), used), IFluidHandler.FluidAction.EXECUTE);
                // Enrichment falls by 45 % of the burnt share. With 1000 mB at 4 % and 10 mB
                // burnt: 4 − 4 × 0.45 × 10/1000 = 3.982, never below 0.20.
                enrichment = Math.max(0.20f, enrichment - enrichment * 0.45f * used / Math.max(1, before));
                // poisons accumulate as the fuel ages
                poison = Math.min(0.12f, poison + (used / (channels * 5000f)));
            }
        }

        // fuel channels glow with the flux
        setChannelGlow(level, glowFor(hasFuel, flux));
        // RBMK caps show the core heat level
        if (rbmk) setCapHeat(level, excursion ? 3
                : temperature > 520f || flux > 0.85f ? 2
                : temperature > 160f || flux > 0.15f ? 1 : 0);

        // ---- thermal (legacy point-kinetics path only) ----
        if (!newModel && !simple) {
        // Legacy heat input per step is power plus decay heat, times 1.5 °C.
        float heatIn = (power + decayHeat) * HEAT_PER_POWER;
        // Removal scales with pump flow and the excess over 330 °C. At flow 100 and 630 °C it is
        // 0.05 × 300 = 15 °C per step.
        float heatOut = flow * 0.0005f * Math.max(0f, temperature - COOLANT_INLET_TEMPERATURE);
        // with less than half a vessel of coolant the heat removal drops off
        if (coolantFrac < 0.5f) heatOut *= coolantFrac * 2f;
        // Net change, then a shell loss of 0.2 % of the excess over ambient.
        temperature += heatIn - heatOut;
        temperature -= (temperature - AMBIENT) * 0.002f; // shell heat loss
        // Never below ambient.
        temperature = Math.max(AMBIENT, temperature);

        // pressure tracks temperature and water level, so a boiled-dry vessel depressurizes
        float fillFactor = 0.4f + 0.6f * coolantFrac;
        // At 620 °C with a full vessel: 1 + 155 × min(1.35, 600/800) × 1 = 117.25 bar. A dry
        // vessel has fill factor 0.4, which cuts that excess to 46.5.
        pressure = 1f + NOMINAL_PRESSURE
                * Math.min(1.35f, Math.max(0f, (temperature - AMBIENT) / 800f)) * fillFactor;
        } // end legacy thermal/pressure

        // Runs for every model after pressure is set, so the valve reacts to this step's pressure.
        updateReliefValve(level);
        // Checked every step. Pressure at or above 195 bar repeats the break on each step it
        // persists.
        if (pressure >= RUPTURE_PRESSURE) primaryBreak(level);

        // ---- overheating effects ----
        if (temperature > 1200f && timer % 60 == 0) {
            // Audible and visible warning every 60 ticks above 1200 °C.
            level.playSound(null, worldPosition, SoundEvents.WARDEN_HEARTBEAT, SoundSource.BLOCKS, 3f, 0.5f);
            level.playSound(null, worldPosition, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.5f, 0.3f);
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    worldPosition.getX() + 0.5, worldPosition.getY() + 2, worldPosition.getZ() + 0.5,
                    8, 1.5, 1.0, 1.5, 0.02);
        }
        // the plant model tracks hydrogen itself; the other models use this rule
        if (!newModel && temperature > 1100f && coolantFrac < 0.6f) {
            // Hydrogen and fuel damage grow with the excess over 1100 °C, but only when the vessel
            // is below 60 % full. At 1300 °C that adds 4 hydrogen and 2 damage per step.
            hydrogen += (temperature - 1100f) * 0.02f;
            fuelDamage = Math.min(100f, fuelDamage + (temperature - 1100f) * 0.01f);
        }
        // Above 60 hydrogen there is a one in 250 chance per step, and it becomes certain above
        // 1500 °C, but only with accidents enabled.
        if (Config.ACCIDENTS_ENABLED.get() && hydrogen > 60f
                && (level.random.nextInt(250) == 0 || temperature > 1500f)) {
            hydrogenExplosion(level);
        }

        // Runs every step so containment pressure leaks and failure is checked, even though the
        // rescan is rarer.
        updateContainment(level);

        // ---- radiation ----
        float targetRad = Math.min(100f, power * 5f + decayHeat * 10f
                + Math.max(0f, temperature - 300f) / 15f + fuelDamage * 0.6f);
        // Radiation moves 10 % of the way toward its target each step. The target is capped at
        // 100.
        radiation += (targetRad - radiation) * 0.1f;
        // RBMK: warn when rods are withdrawn below the minimum insertion
        if (rbmk && hasFuel && insertion < ORM_MIN && flux > 0.02f) {
            // Broadcasts at most every 200 ticks.
            if (timer % 200 == 0) broadcast(level, "reactor.goingnuclear.orm_low", ChatFormatting.GOLD);
        }
        // Either the configured temperature or full fuel damage triggers meltdown. The early
        // return skips the block updates and syncing below.
        if (temperature >= Config.MELTDOWN_TEMPERATURE.get() || fuelDamage >= 100f) {
            // Leaves the reactor unassembled, or scrammed at 1400 °C when meltdown is disabled in
            // config.
            meltdown(level);
            return;
        }

        // Water blocks update every 20 ticks, effects on players every 40 and client sync every
        // 10. All three remainders are multiples of STEP, so they land on step ticks.
        if (timer % (STEP * 4) == 0) updateWaterBlocks(level);
        if (timer % (STEP * 8) == 0 && Config.RADIATION_EFFECTS.get()) irradiate(level);
        if (timer % (STEP * 2) == 0) syncToClient();
        // Marks the chunk dirty every step without a client update; clients get state from the
        // periodic sync above.
        setChanged();
    }

    // ---- random incidents during operation ----
    private void randomIncident(ServerLevel level) {
        // Disturbance has a 5 in 10 chance, an automatic trip 3 in 10 and a burst valve 2 in 10.
        switch (level.random.nextInt(10)) {
            case 0, 1, 2, 3, 4 -> { // disturbance: +90 °C
                // The added 90 °C is overwritten by the next step in the simple and plant models,
                // which recompute temperature.
                temperature += 90f;
                broadcast(level, "reactor.goingnuclear.incident.disturbance", ChatFormatting.GOLD);
            }
            case 5, 6, 7 -> { // automatic trip
                broadcast(level, "reactor.goingnuclear.incident.trip", ChatFormatting.RED);
                // Treated as an automatic trip for the SCRAM message.
                triggerScram(level, true);
            }
            default -> { // relief valve bursts open for 60 steps
                // Forces the valve open through manualValve. It closes when valveBurst counts down
                // from 60 steps, which is 15 s.
                manualValve = true;
                valveBurst = 60;
                broadcast(level, "reactor.goingnuclear.incident.burst", ChatFormatting.YELLOW);
            }
        }
    }

    // ============ plant simulation path (USE_NEW_MODEL) ============

    /** Lazily built plant simulator in DRIVEN mode. */
    private PlantSim plant() {
        // The plant is built once and kept until startHot, meltdown or read clears it. Config
        // values are copied in here and refreshed every step in stepNewModel.
        if (plant == null) {
            var cfg = PlantConfig.standard();
            cfg.timeCompression = Config.TIME_COMPRESSION.get();
            cfg.rodSpeed = Config.ROD_SPEED.get();
            cfg.tripLowFlow = 0.45;
            // Seeding from the block position gives each reactor its own but repeatable random
            // stream.
            cfg.seed = worldPosition.asLong();
            plant = new PlantSim(cfg);
            // DRIVEN mode lets setDriven supply flow, heat sink, fill and pressure from this
            // controller each step.
            plant.setMode(PlantSim.Mode.DRIVEN);
            // seed temperatures from the stored temperature and mirror the stored rod position
            double tk = temperature + 273.15;
            // The coolant starts 80 K below the fuel, but never below 300 K.
            plant.core.setTemperaturesInstant(tk, Math.max(300.0, tk - 80));
            // Shutdown rods start fully in only when insertion is 99 or more, matching how
            // stepNewModel commands them.
            plant.core.setRodsInstant(insertion / 100.0, insertion >= 99 ? 1.0 : 0.0);
            plant.core.setScram(scram);
        }
        return plant;
    }

    /**
     * Feeds the scanned design into the simulation: rod worth from the rod coverage,
     * effective enrichment from fuel amount and poison, graphite bonus, MOX and the
     * design's coefficients.
     */
    private void applyDesign(PlantSim m, boolean hasFuel, int channels) {
        // rodRatio runs from 0 with no drives to 4/3 with every column covered.
        double rodRatio = rodRatio(channels);
        // rod worth scaled by rod coverage, relative to full coverage
        double rodScale = (1.0 - Math.exp(-1.4 * rodRatio)) / (1.0 - Math.exp(-1.4));
        // Normalised so a ratio of 1 gives 1. At 4/3: (1 − e^−1.867)/(1 − e^−1.4) = 0.845/0.753 ≈
        // 1.12, a worth of about 13.5 dollars. The scale is clamped to 0.05..1.2.
        m.cfg.regulatingRodWorth = 12.0 * Math.min(1.2, Math.max(0.05, rodScale));
        // same fuel-mass factor as the point-kinetics model
        double mass = Math.sqrt(Math.min(1.0, fuel.getFluidAmount() / (channels * 150.0)));
        // Effective enrichment drops with partial fuel load and with triple the poison fraction.
        // Without fuel it uses the floor value 0.1.
        m.core.setEnrichment(hasFuel ? Math.max(0.1, enrichment * mass * (1.0 - poison * 3.0)) : 0.1);
        // graphite adds reactivity
        m.core.setBonusReactivity(Math.min(1.2, graphite * 0.15));
        // Without fuel, MOX is zeroed so the plant sees no MOX effect.
        m.core.setMox(hasFuel ? mox : 0.0);
        // coefficients of the water-cooled or graphite design
        var d = rbmk ? GRAPHITE_DESIGN : WATER_DESIGN;
        // Only these four design coefficients differ between the water and graphite designs.
        m.cfg.kVoid = d.kVoid;
        m.cfg.kModerator = d.kModerator;
        m.cfg.positiveScramDollars = d.positiveScramDollars;
        m.cfg.scramTime = d.scramTime;
    }

    /**
     * Starts far in the past so the first rod stop broadcasts at once. After that it broadcasts at
     * most every 600 ticks.
     */
    private long rodStopNoticed = -1000;
    /**
     * Steps left during which a withdrawal is held after a rod stop ends.
     */
    private int rodHoldSteps;

    /**
     * The commanded regulating rod position. With the rod withdrawal block enabled,
     * withdrawal is stopped (and rods are driven in) on a short period or high power.
     */
    private double rodTarget(ServerLevel level, PlantSim m) {
        // Commanded regulating position, 0 fully out and 1 fully in.
        double target = insertion / 100.0;
        // Actual regulating position, which the result is compared against to tell withdrawal from
        // insertion.
        double now = m.core.rodRegulating();
        // while shutdown rods are still in, regulating rods are not withdrawn further
        if (insertion < 99 && m.core.rodShutdown() > 0.001) target = Math.max(target, now);
        // The plant period in seconds and core power as a fraction.
        double period = m.periodSeconds(), power = m.core.power();
        // Rising means a positive period below 1e8 s; steady or falling power does not count.
        boolean rising = period > 0 && period < 1e8;
        // With the block disabled the raw command is returned, so none of the holding below
        // applies.
        if (!Config.ROD_WITHDRAWAL_BLOCK.get()) { rodStop = false; return insertion / 100.0; }
        // Blocks withdrawal on a period under 20 s, above 95 % power, or when power would exceed
        // 100 % within 60 s. At 0.8 power a 200 s period projects 0.8 × e^0.3 ≈ 1.08 and blocks;
        // at 300 s it projects 0.98 and does not.
        boolean block = !scram && (rising && period < 20 || power > 0.95
                || (rising && power * Math.exp(60.0 / period) > 1.00));
        // Drives rods in on a period under 15 s, above 103 % power, or when power would pass 103 %
        // within 20 s.
        boolean insert = (rising && period < 15)
                || power > 1.03
                || (rising && power * Math.exp(20.0 / period) > 1.03);
        // The stop counts only when the command is a withdrawal, or when the shutdown rods are
        // still partly in while rods are being withdrawn. Insertion commands pass through.
        rodStop = block && (target < now || (insertion < 99 && m.core.rodShutdown() > 0.0));
        // after a stop, hold the rods for 20 steps
        if (rodStop) rodHoldSteps = 20;
        else if (rodHoldSteps > 0 && target < now) {
            // For 20 steps after a stop ends, withdrawals are held at the current position.
            rodHoldSteps--;
            return now;
        }
        // Normal withdrawal moves at most 0.001 per step above 30 % power, so a 1 % move takes 10
        // steps (2.5 s), or 0.004 per step at low power. Insertion targets are returned directly.
        if (!rodStop)
            // withdraw slowly towards the target
            return Math.max(target, now - (power > 0.3 ? 1.0e-3 : 4.0e-3));
        // Game time keeps the notice rate steady even while stepping is irregular.
        if (level.getGameTime() - rodStopNoticed > 600) {
            // The broadcast time is stored before broadcasting.
            rodStopNoticed = level.getGameTime();
            broadcast(level, "reactor.goingnuclear.rod_stop", ChatFormatting.GOLD);
        }
        // drive rods in while power is rising too fast
        if (insert) return Math.min(1.0, Math.max(target, now + 0.02));
        // otherwise hold position, never withdrawing
        return target >= now ? target : now;
    }

    /** Simple model: flux relaxes to the rod and fuel target with time constant {@code SIMPLE_RESPONSE_SECONDS}; heat in against coolant heat removal sets the temperature. */
    private void stepSimple(ServerLevel level, int flow, float coolantFrac, boolean hasFuel, int channels) {
        // Without fuel the target is 0 and flux decays toward its 1e-6 floor.
        double target = 0.0;
        if (hasFuel) {
            // Withdrawal fraction: insertion 30 gives 0.7.
            double rods = Math.max(0, Math.min(1, 1.0 - insertion / 100.0));
            // Fuel factor is enrichment/4 capped at 1.15, times the square root of the fuel fill
            // per channel. 4 % enrichment with a full load gives 1, so rods at 50 % aim for flux
            // 0.5.
            double fuelFactor = Math.max(0, Math.min(1.15, enrichment / 4.0))
                    * Math.sqrt(Math.max(0, Math.min(1, fuel.getFluidAmount() / (channels * 150.0))));
            // The target is capped at 120 % power.
            target = Math.min(1.20, rods * fuelFactor);
        }
        // A SCRAM shortens the time constant to 1 s so power drops quickly.
        double tau = scram ? 1.0 : Config.SIMPLE_RESPONSE_SECONDS.get();
        // Each step closes 1 − e^(−0.25/tau) of the gap. With tau 10 s that is about 2.5 % per
        // step.
        double p = flux + (target - flux) * (1.0 - Math.exp(-DT / tau));
        flux = (float) Math.max(1e-6, p);
        // kEff is fixed at 1 for display while fuel is present.
        kEff = hasFuel ? 1f : 0f;
        excursion = false;
        // Decay heat holds at 7 % of power and otherwise falls 0.3 % per step, like the legacy
        // model.
        decayHeat = Math.max(decayHeat * 0.997f, (float) p * 0.07f);
        if (decayHeat < 1e-3f) decayHeat = 0f;
        xenon = 0;
        iodine = 0; // no poison dynamics in the simple model
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(level, worldPosition, 24, "critical");
        }
        // Chain reports must be collected before the heat sink reads chainSteamPerSec.
        collectChain(level.getGameTime());
        double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
        double heat = p + decayHeat;
        // The cooling effectiveness the steam chain offers for this heat, from ChainMath.
        double sink = ChainMath.heatSink(chainSteamPerSec, steamAtFull, heat);
        // Cooling falls off below full pump flow and below half a vessel.
        double cool = Math.min(1, flow / 100.0) * Math.min(1, coolantFrac / 0.5) * sink;
        double heatRate = 3.0;
        // At heat 1 and full cooling the balance 3 = (3/580)(T − 20) settles at T = 600 °C.
        double coolRate = heatRate / 580.0;
        // Euler step over DT, floored at 20 °C.
        temperature = (float) Math.max(20.0, temperature + (heat * heatRate - cool * coolRate * (temperature - 20.0)) * DT);
        float fillFactor = 0.4f + 0.6f * coolantFrac;
        // The same temperature and fill pressure law as the legacy model.
        pressure = 1f + NOMINAL_PRESSURE * Math.min(1.35f, Math.max(0f, (temperature - AMBIENT)
                / 800f)) * fillFactor;
        // back pressure from a full steam chain
        pressure += ChainMath.backPressureBar(chainFill, Config.STEAM_BACK_PRESSURE_BAR.get());
    }

    /**
     * Runs the plant on every step. The plant state is then copied into the shared float fields so
     * displays, alarms and accidents work unchanged.
     */
    private void stepNewModel(ServerLevel level, int flow, float coolantFrac, boolean hasFuel, int channels) {
        var m = plant();
        var cfg = m.cfg;
        // apply config changes at runtime
        cfg.timeCompression = Config.TIME_COMPRESSION.get();
        cfg.rodSpeed = Config.ROD_SPEED.get();
        m.setProtectionEnabled(Config.USE_PROTECTION.get());
        // Rod worth, enrichment and design coefficients follow the current scan and fuel on every
        // step.
        applyDesign(m, hasFuel, channels);

        // rodTarget runs before the shutdown command because it sets rodStop, which that command
        // reads.
        double regulating = rodTarget(level, m);
        // Shutdown rods are fully in from 99 %. During a rod stop they hold their current
        // position, and otherwise they are withdrawn.
        double shutdown = insertion >= 99 ? 1.0
                : (rodStop ? Math.max(0, m.core.rodShutdown()) : 0.0);
        m.setRodTargets(regulating, shutdown);
        // manualTrip is repeated every step while scrammed. resetTrip is called only on the step
        // SCRAM clears.
        if (scram) m.manualTrip();
        else if (lastScram) {
            m.resetTrip();
        }
        // Recorded after the trip handling so the next step sees this step's state.
        lastScram = scram;

        // pressure from outlet temperature and vessel fill, with swell above rated temperature
        double outlet = m.core.outletTemp();
        // Fill factor runs from 0.4 for a dry vessel to 1.0 for a full one.
        double fill = 0.4 + 0.6 * coolantFrac;
        // Heat-up runs from 0 at 300 K outlet to 1 at the configured inlet temperature.
        double heatUp = Math.max(0, Math.min(1,
                (outlet - 300.0) / (cfg.inletTemp - 300.0)));
        // Pressure rises with the square of the heat-up to rated, plus swell above rated coolant
        // temperature + 18 K, all scaled by vessel fill.
        double p = (1.0 + (cfg.ratedPressure - 1.0) * heatUp * heatUp
                + cfg.swellBarPerKelvin * Math.max(0, outlet - (cfg.ratedCoolantTemp + 18.0))) * fill;

        // Reports must be collected before the sink and back pressure are derived from them.
        collectChain(level.getGameTime());
        // heat sink and back pressure from the reported steam chain
        double sink = 1.0;
        // chainIsPhysical always returns true, so the sink and back pressure are always taken from
        // the chain.
        if (chainIsPhysical()) {
            double steamAtFull = (double) Config.TURBINES_PER_PLANT.get() * Config.GENERATOR_MAX_OUTPUT.get();
            // The sink compares reported steam against full-power steam for the plant's thermal
            // power.
            sink = ChainMath.heatSink(chainSteamPerSec, steamAtFull, m.core.thermalPower());
            p += ChainMath.backPressureBar(chainFill, Config.STEAM_BACK_PRESSURE_BAR.get());
        }
        // Flow is passed as a fraction of full, together with sink, vessel fill and the computed
        // pressure.
        m.setDriven(flow / 100.0, sink, coolantFrac, p);
        m.step(DT);
        // The history only sees power while fuel is present, so an empty core counts as shut down.
        physHistory.step(DT, hasFuel ? m.core.power() : 0.0, cfg.timeCompression);
        // Cleared because the history has moved; extNumbers rebuilds it on demand.
        physics = null; // history advanced, the cached readout is stale

        // coolant boiled off in the core leaves the vessel
        double boiled = m.boilOffRate() * DT * vesselCapacity;
        // Boil-off under 1 mB in a step is dropped, not accumulated.
        if (boiled >= 1.0) {
            vesselCoolant = Math.max(0, vesselCoolant - (int) boiled);
            // Boiled coolant also pressurises a sealed containment, at 1.7 per mB as for vented
            // coolant.
            addContainmentPressure((float) (boiled * 1.7));
        }

        // mirror the simulation state into the legacy fields
        var snap = m.snapshot();
        // Stored in °C for hotLegCelsius, which boil reads for its temperature factor.
        lastHotLegC = snap.hotLegK() - 273.15;
        boolean wasExcursion = excursion;
        excursion = snap.prompt();
        // Broadcasts only when the plant's prompt flag first becomes true.
        if (excursion && !wasExcursion) broadcast(level, "reactor.goingnuclear.prompt_critical", ChatFormatting.DARK_RED);
        // The same [1e-6, 8] bound as the legacy flux.
        flux = (float) Math.max(1e-6, Math.min(8.0, snap.power()));
        if (!hasFuel) flux = 1e-6f;
        // display k derived from the reactivity
        double rho = snap.reactivityDollars() * beta();
        // k = 1/(1 − rho). At 0.5 dollars and beta 0.0065, rho = 0.00325 and k ≈ 1.00326. Capping
        // rho at 0.9 keeps the denominator at least 0.1.
        kEff = hasFuel ? (float) (1.0 / (1.0 - Math.min(0.9, rho))) : 0f;
        iodine = (float) m.core.meanIodine();
        // Plant xenon is relative to equilibrium; multiplying by the equilibrium constant puts it
        // on the legacy scale that displays divide back out.
        xenon = (float) (m.core.meanXenon() * XENON_EQUILIBRIUM); // onto the legacy scale
        // The plant's decay heat is multiplied by the channel count to match the total scale of
        // power().
        decayHeat = (float) (snap.decayHeat() * channels);
        // Displayed temperature is the mean fuel temperature in °C.
        temperature = (float) (snap.meanFuelK() - 273.15);
        // The pressure computed above, including back pressure, replaces any earlier value.
        pressure = (float) p;
        // Hydrogen becomes a percentage of the zirconium hydrogen capacity, capped at 100, so the
        // 60 explosion threshold means 60 %.
        hydrogen = (float) Math.min(100, snap.hydrogenKgTotal() / cfg.zirconiumHydrogenKg * 100);
        // Fuel damage only ratchets up. Melt fraction counts triple against cladding damage, so 20
        // % melt gives 60.
        fuelDamage = Math.max(fuelDamage, (float) (Math.max(snap.claddingDamage(), snap.meltFraction() * 3.0) * 100));
        // 100 makes tick enter meltdown on this same step.
        if (snap.meltFraction() > 0.25) fuelDamage = 100f; // over 25% molten fuel means meltdown

        // protection trips from the simulation, and the period trip
        if (snap.tripped() && !scram && Config.USE_PROTECTION.get()) triggerScram(level, true);
        // The plant's reactor period in seconds; only a finite positive value can trip below.
        double period = snap.periodSeconds();
        // The period trip needs fuel and power above 1e-4, so source-range noise at near-zero
        // power cannot trip it.
        if (Config.PERIOD_TRIP.get() && !scram && hasFuel
                && Double.isFinite(period) && period > 0
                && period < SHORT_PERIOD && snap.power() > 1e-4) {
            // Each trip both warns nearby players and latches a SCRAM.
            broadcast(level, "reactor.goingnuclear.short_period", ChatFormatting.RED);
            triggerScram(level, true);
        }

        // The critical award fires once, the same rule as the other models.
        if (!criticalAwarded && flux > 0.01f) {
            criticalAwarded = true;
            Radiation.awardNear(level, worldPosition, 24, "critical");
        }
    }

    /**
     * Turns the heat budget into steam in the output buffer, consuming vessel coolant.
     * Steam is limited by the free space in the output buffer and by the water above 10%
     * of the vessel.
     */
    private void boil(ServerLevel level) {
        // hotter hot leg boils more of the heat budget
        double tf = ChainMath.temperatureFactor(hotLegCelsius(), BOIL_REFERENCE_C);
        // Steam mB made per mB of vessel water.
        double perWater = Config.STEAM_PER_WATER.get();
        // Steam cannot exceed the free space in the output buffer.
        double room = outBuffer.getCapacity() - outBuffer.getFluidAmount();
        // Water at or below 10 % of the vessel cannot boil. With capacity 10000 and 3000 mB
        // present, 2000 mB are available.
        double byWater = Math.max(0, vesselCoolant - vesselCapacity * 0.1) * perWater;
        // The budget scaled by the temperature factor (capped at 1) and limited by space and
        // water, converted to heat units. A factor of zero or less boils nothing.
        double heat = tf <= 0 ? 0 : Math.max(0,
                Math.min(heatBudget * Math.min(1.0, tf), Math.min(room, byWater) / STEAM_PER_HEAT));
        // The unused budget is discarded when the next step sets it again.
        heatBudget -= heat;
        double take = heat * STEAM_PER_HEAT;
        // Only whole mB go to the buffer; the fraction carries over in steamAcc.
        steamAcc += take;
        int mb = (int) steamAcc;
        steamAcc -= mb;
        // Water is taken from the vessel only when steam actually enters the buffer.
        if (mb > 0) {
            if (!steamAwarded) {
                steamAwarded = true;
                Radiation.awardNear(level, worldPosition, 24, "first_steam");
            }
            outBuffer.fill(new FluidStack(ModFluids.STEAM.get(), mb), IFluidHandler.FluidAction.EXECUTE);
            // Water used is steam divided by STEAM_PER_WATER, again kept whole with a carried
            // fraction.
            waterAcc += mb / perWater;
            int used = (int) waterAcc;
            waterAcc -= used;
            vesselCoolant = Math.max(0, vesselCoolant - used);
        }
        // 5 ticks × 0.05 s = 0.25 s per step, making steamRate a per-second value. Rates under 1
        // are shown as 0; the smoothed value is cleared only then, so it can build up to a low rate.
        float interval = STEP * 0.05f;
        // steamRate moves 30 % of the way toward this step's per-second production. Dividing by
        // 0.25 s turns 10 mB in a step into 40 mB/s.
        steamRate += (float) ((take / interval - steamRate) * 0.3);
        if (steamRate < 1f && take / interval < 1f) steamRate = 0f;
        // Reported in heat units (steam / 2) together with the buffer fill, stamped with game time
        // for the age check.
        reportHeatSink(worldPosition, (float) (steamRate / STEAM_PER_HEAT),
                (float) outBuffer.getFluidAmount() / outBuffer.getCapacity(), level.getGameTime());
    }

    public float steamRate() {
        return steamRate;
    }

    // ============ steam chain ============
    /** A heat sink report: steam rate, buffer fill and the game time it was made. */
    private record HeatReport(float rate, float fill, long gameTime) {}

    /** Stores the latest report for a position. */
    private void reportHeatSink(BlockPos pos, float steamPerSec, float steamFill, long gameTime) {
        // A newer report from the same position replaces the older one.
        boilerReports.put(pos.asLong(), new HeatReport(steamPerSec, steamFill, gameTime));
    }

    /** Sums current reports and drops those older than 100 ticks. */
    private void collectChain(long now) {
        // Sums steam over all live reports; fill is the fullest buffer among them.
        double steam = 0, fill = 0; int n = 0;
        var it = boilerReports.values().iterator();
        while (it.hasNext()) {
            var r = it.next();
            // Reports older than 100 ticks (5 s) are removed while iterating.
            if (now - r.gameTime() > 100) { it.remove(); continue; }
            steam += r.rate();
            fill = Math.max(fill, r.fill());
            n++;
        }
        chainSteamPerSec = steam;
        chainFill = fill;
        // Linked means at least one fresh report exists.
        chainLinked = n > 0;
    }

    public boolean chainIsPhysical() {
        return true;
    }

    /** Hot leg temperature from the plant once known, otherwise the core temperature. */
    public double hotLegCelsius() {
        // Before the plant's first step, lastHotLegC is NaN and the core temperature stands in.
        return plant != null && !Double.isNaN(lastHotLegC) ? lastHotLegC : temperature;
    }
    /** Summed reported steam rate. */
    public double chainSteam() { return chainSteamPerSec; }

    /** Current plant snapshot, or null without a plant. */
    public PlantSnapshot plantSnapshot() {
        // A fresh snapshot is taken on each call, so repeated calls do repeated work.
        return plant == null ? null : plant.snapshot();
    }

    /** Action-bar message to players within 32 blocks. */
    private void broadcast(ServerLevel level, String key, ChatFormatting color) {
        // Players within 32 blocks, with the box taken from SableCompat.around, see the message on
        // the action bar.
        for (var p : level.getEntitiesOfClass(Player.class, SableCompat.around(level, worldPosition, 32)))
            p.displayClientMessage(Component.translatable(key).withStyle(color), true);
    }

    // ---- protection ----
    private void triggerScram(ServerLevel level, boolean auto) {
        // Latches the SCRAM and drives rods fully in; only powerOn or setInsertion without
        // redstone clears it.
        scram = true;
        insertion = 100;
        // An RBMK plays its own trip sound.
        level.playSound(null, worldPosition,
                (rbmk ? ModSounds.AZ5 : ModSounds.SCRAM).get(), SoundSource.BLOCKS, 1.6f, 1.0f);
        // Grants the scram award to players within 24 blocks on every trip.
        Radiation.awardNear(level, worldPosition, 24, "scram");
        // The SCRAM message has a tighter 16-block radius than broadcast.
        for (var p : level.getEntitiesOfClass(Player.class, SableCompat.around(level, worldPosition, 16)))
            p.displayClientMessage(Component.translatable(auto
                    ? "reactor.goingnuclear.auto_scram" : "reactor.goingnuclear.scram").withStyle(ChatFormatting.RED), true);
        changed();
    }

    private void updateReliefValve(ServerLevel level) {
        // The valve is forced open by manualValve while relief ports exist and coolant remains.
        // Otherwise it opens above 175 bar, and once open it closes below 150 bar or when the
        // vessel is empty, unless a random roll against STUCK_VALVE_CHANCE keeps it open.
        boolean open = valveOpen;
        if (valves > 0 && manualValve && vesselCoolant > 0) open = true;
        else if (!open && valves > 0 && pressure > VALVE_OPEN_PRESSURE) open = true;
        else if (open && (pressure < VALVE_CLOSE_PRESSURE || vesselCoolant <= 0))
            open = level.random.nextFloat() < Config.STUCK_VALVE_CHANCE.get(); // the valve may stick open

        // An open valve vents every step, even one stuck open on an empty vessel.
        if (open) {
            // Up to 80 mB per step, 320 mB per second.
            int lost = Math.min(vesselCoolant, 80); // mB per step
            vesselCoolant -= lost;
            // Vented coolant pressurises a sealed containment.
            addContainmentPressure(lost * 1.7f);
            // Each mB vented makes 3 mB of steam in the relief steam tank.
            steam.fill(new FluidStack(ModFluids.STEAM.get(), lost * 3), IFluidHandler.FluidAction.EXECUTE);
            // venting sound and steam at the relief ports
            if (timer % 10 == 0)
                for (BlockPos p : lastPorts)
                    if (level.getBlockEntity(p) instanceof ReactorPortBlockEntity port
                            && port.kind() == ReactorPortKind.RELIEF) {
                        // Sound and particles play every 10 ticks at each relief port.
                        level.playSound(null, p, SoundEvents.FIRE_EXTINGUISH,
                                SoundSource.BLOCKS, 1.4f, 0.55f + level.random.nextFloat() * 0.2f);
                        level.sendParticles(ParticleTypes.CLOUD, p.getX() + 0.5, p.getY() + 1.0, p.getZ() + 0.5,
                                12, 0.15, 0.4, 0.15, 0.12);
                    }
        }
        // Ports are only updated when the state changes, so venting visuals are not re-sent every
        // step.
        if (open != valveOpen) {
            valveOpen = open;
            for (BlockPos p : lastPorts)
                if (level.getBlockEntity(p) instanceof ReactorPortBlockEntity port
                        && port.kind() == ReactorPortKind.RELIEF) port.setVenting(open);
            changed();
        }
    }

    /** Released steam raises the pressure of a sealed containment, scaled by its volume. */
    private void addContainmentPressure(float steamMb) {
        // Adds steam / (volume × 60) bar. For 80 mB vented into volume 1000: 136 / 60000 ≈ 0.0023
        // bar per step.
        if (containmentSealed && containmentVolume > 0)
            containmentPressure += steamMb / (containmentVolume * 60f);
    }

    /**
     * Primary circuit rupture: a steam explosion (contained when sealed), loss of most
     * coolant and, without containment, a contamination spill.
     */
    private void primaryBreak(ServerLevel level) {
        // Block centre of the controller.
        double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 0.5, z = worldPosition.getZ() + 0.5;
        // Without containment the steam explosion fires only once per reactor, until blastCount
        // resets. A sealed containment takes a contained blast on every rupture.
        if (!containmentSealed && blastCount == 0) {
            blastCount = 1;
            Blasts.steamExplosion(level, x, y, z, 4f, false);
        } else if (containmentSealed) {
            Blasts.steamExplosion(level, x, y, z, 4f, true);
        }
        // 85 % of the vessel is lost. From 10000 mB that is 8500 mB.
        int lost = (int) (vesselCoolant * 0.85f);
        vesselCoolant -= lost;
        addContainmentPressure(lost * 1.7f);
        // Pressure drops to 2 bar after the break.
        pressure = 2f;
        // Radiation jumps by 25, capped at 100.
        radiation = Math.min(100f, radiation + 25f);
        // The spill scales with the coolant lost, and only happens without containment.
        if (!containmentSealed) {
            Contamination.spill(level, worldPosition, lost);
        }
        broadcast(level, "reactor.goingnuclear.rupture", ChatFormatting.DARK_RED);
        // Saves and syncs the state to clients.
        changed();
    }

    /** Hydrogen explosion: pressurizes a sealed containment, otherwise blasts and contaminates once. */
    private void hydrogenExplosion(ServerLevel level) {
        // Block centre of the controller.
        double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 0.5, z = worldPosition.getZ() + 0.5;
        // Blast strength is 2 + hydrogen/25, capped at 10. Hydrogen 60 gives 4.4.
        float power = Math.min(10f, 2f + hydrogen / 25f);
        // Hydrogen is used up even when the early return below suppresses the blast.
        hydrogen = 0;
        // Once an open reactor has had a blast, further hydrogen explosions do nothing.
        if (!containmentSealed && blastCount >= 1) return; // an open reactor blows up only once
        broadcast(level, "reactor.goingnuclear.hydrogen_explosion", ChatFormatting.DARK_RED);
        if (containmentSealed) {
            // A contained blast adds 2.5 bar, enough on repeats to pass the 6 bar failure limit.
            containmentPressure += 2.5f;
            Blasts.hydrogenBlast(level, x, y, z, power, true, boxMin, boxMax);
            return;
        }
        blastCount = 1;
        // The open blast is centred two blocks higher.
        Blasts.hydrogenBlast(level, x, y + 2, z, power, false, boxMin, boxMax);
        Contamination.spill(level, worldPosition, 1500);
        // Full damage sends tick into meltdown on this step.
        fuelDamage = 100f;
    }

    /** Rescans the containment every 200 ticks; overpressure breaks a sealed containment. */
    private void updateContainment(ServerLevel level) {
        // Runs on ticks 5, 205, 405 and so on, all of which are step ticks.
        if (timer % 200 == 5) {
            var r = Containment.scan(level, boxMin, boxMax);
            boolean was = containmentSealed;
            containmentSealed = r.sealed();
            containmentVolume = r.volume();
            // Newly sealed containment starts at 0 bar and grants the containment award.
            if (containmentSealed && !was) {
                containmentPressure = 0f;
                Radiation.awardNear(level, worldPosition, 24, "containment");
            }
        }
        if (containmentSealed) {
            // Leaks 0.02 bar per step, never below 0.
            containmentPressure = Math.max(0, containmentPressure - 0.02f); // slow leakage
            // Above 6 bar, with accidents enabled, the containment fails and unseals until the
            // next rescan finds it sealed again.
            if (containmentPressure > 6f && Config.ACCIDENTS_ENABLED.get()) {
                // containment failure
                containmentSealed = false;
                // Marks the containment as unsealed, the same -1 sentinel snapshot sends.
                containmentPressure = -1f;
                broadcast(level, "reactor.goingnuclear.containment_failure", ChatFormatting.DARK_RED);
                Contamination.spill(level, worldPosition, 2500);
                changed();
            }
        } else containmentPressure = -1f;
    }

    // ============ block visuals ============
    /** Channel glow level: -1 without fuel or flux, otherwise 0..3 by flux. */
    private static int glowFor(boolean hasFuel, float flux) {
        // Dark (-1) without fuel or at flux 0.001 or below.
        if (!hasFuel || flux <= 1e-3f) return -1;
        // Below 0.05 gives 0, below 0.25 gives 1, below 0.7 gives 2, and above that 3. Flux 0.3
        // glows at level 2.
        return flux < 0.05f ? 0 : flux < 0.25f ? 1 : flux < 0.7f ? 2 : 3;
    }

    /** Pushes the heat level to the RBMK caps when it changes. */
    private void setCapHeat(ServerLevel level, int lvl) {
        // Nothing is written while the level is unchanged, so the caps are not touched every step.
        if (lvl == capHeat) return;
        capHeat = lvl;
        // Skips positions that no longer hold a cap or already show the level.
        for (BlockPos p : lastCaps) {
            BlockState s = level.getBlockState(p);
            // UPDATE_CLIENTS sends the change to clients without a neighbour update.
            if (s.getBlock() instanceof RbmkCapBlock && s.getValue(RbmkCapBlock.HEAT) != lvl)
                level.setBlock(p, s.setValue(RbmkCapBlock.HEAT, lvl), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * A block belongs to the RBMK design unless it is a water-design part, and to the water design
     * unless it is an RBMK part. Parts of neither design belong to both.
     */
    private static boolean belongs(BlockState s, boolean rbmk) {
        var b = s.getBlock();
        // The exclusions in the water test keep a Nozzle or Console from counting as a water part.
        boolean rbmkPart = b instanceof RbmkBlocks.Shield || b instanceof RbmkBlocks.Console
                || b instanceof RbmkBlocks.Nozzle || b instanceof RbmkCapBlock;
        boolean waterPart = s.is(ModBlocks.REACTOR_CASING.get()) || s.is(ModBlocks.REACTOR_GLASS.get())
                || (b instanceof ReactorPortBlock && !(b instanceof RbmkBlocks.Nozzle))
                || (b instanceof ReactorControllerBlock && !(b instanceof RbmkBlocks.Console));
        // Scan uses the result to report the first shell block of the other design.
        return rbmk ? !waterPart : !rbmkPart;
    }

    /** Pushes the fuel and glow state to the fuel channels when it changes. */
    private void setChannelGlow(ServerLevel level, int lvl) {
        // Nothing is written while the level is unchanged.
        if (lvl == glowLevel) return;
        glowLevel = lvl;
        boolean fueled = lvl >= 0;
        // The glow property is clamped at 0 when dark; FUELED carries the dark state.
        int g = Math.max(0, lvl);
        for (BlockPos ch : lastChannels) {
            BlockState s = level.getBlockState(ch);
            // Only channels whose state differs are rewritten, with full block updates.
            if (s.getBlock() instanceof FuelChannelBlock
                    && (s.getValue(FuelChannelBlock.FUELED) != fueled
                    || s.getValue(FuelChannelBlock.GLOW) != g))
                level.setBlock(ch, s.setValue(FuelChannelBlock.FUELED, fueled)
                        .setValue(FuelChannelBlock.GLOW, g), Block.UPDATE_ALL);
        }
    }

    /**
     * Runs every 40 ticks when radiation effects are enabled.
     */
    private void irradiate(ServerLevel level) {
        // Below 15 radiation there are no effects.
        if (radiation < 15f) return; // too weak for effects
        // Range grows with radiation: 40 gives 5 + 10 = 15 blocks.
        double range = 5 + radiation / 4.0;
        AABB box = SableCompat.around(level, worldPosition, range);
        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            // Creative and spectator players are skipped.
            if (player.isCreative() || player.isSpectator()) continue;
            // The protection value is the chance to avoid all effects this round.
            if (player.getRandom().nextFloat() < RadiationHandler.protection(player)) continue;
            // Effects last 100 ticks and are reapplied every 40, so they stay on while a player is
            // exposed.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
            if (radiation >= 30f) player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, radiation >= 60f ? 1 : 0));
            if (radiation >= 60f) player.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
        }
    }

    // ============ meltdown ============
    private void meltdown(ServerLevel level) {
        // With meltdown disabled the core is instead scrammed and held at 1400 °C, with damage
        // capped at 60, below the meltdown limits.
        if (!Config.MELTDOWN_ENABLED.get()) {
            scram = true; insertion = 100; temperature = 1400f; fuelDamage = Math.min(fuelDamage, 60f);
            changed();
            return;
        }
        // Block centre of the controller.
        BlockPos pos = worldPosition;
        double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
        // The meltdown award reaches twice as far as the others.
        Radiation.awardNear(level, pos, 48, "meltdown");
        broadcast(level, "reactor.goingnuclear.meltdown", ChatFormatting.DARK_RED);

        // A sealed containment turns this into a small explosion plus corium.
        if (containmentSealed) {
            // contained meltdown: a small explosion and corium on the floor of the shell
            level.explode(null, x, y, z, 4f, Level.ExplosionInteraction.BLOCK);
            // Corium lands one block above the shell floor, at the centre of the box.
            BlockPos floor = new BlockPos((boxMin.getX() + boxMax.getX()) / 2, boxMin.getY() + 1,
                    (boxMin.getZ() + boxMax.getZ()) / 2);
            level.setBlock(floor, ModBlocks.CORIUM.get().defaultBlockState().setValue(CoriumBlock.AGE, 0), Block.UPDATE_ALL);
        } else {
            // open meltdown: reactor explosion, a resonance cascade on a prompt-critical excursion at high flux
            boolean cascade = Config.RESONANCE_CASCADE.get() && excursion && flux >= CASCADE_FLUX;
            if (cascade) broadcast(level, "reactor.goingnuclear.resonance_cascade", ChatFormatting.LIGHT_PURPLE);
            // The blastCount check tells ReactorExplosion whether an earlier blast already
            // happened.
            ReactorExplosion.start(level, pos, boxMin, boxMax, blastCount >= 1, cascade);
            // Marks the meltdown explosion.
            blastCount = 2;
        }

        // Open meltdowns spill 4000 and leave a cloud, contained ones only spill 500.
        if (!containmentSealed) {
            Contamination.spill(level, pos, 4000);
            // lingering toxic cloud around the reactor
            Vec3 at = SableCompat.global(level, Vec3.atCenterOf(pos));
            AreaEffectCloud cloud = new AreaEffectCloud(level, at.x, at.y, at.z);
            cloud.setRadius(10f);
            cloud.setDuration(1800);
            // The cloud shrinks from radius 10 to zero over its 1800 ticks (90 s).
            cloud.setRadiusPerTick(-10f / 1800f);
            cloud.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
            cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1));
            level.addFreshEntity(cloud);
        } else {
            // contained: only a small spill
            Contamination.spill(level, pos, 500);
        }

        // reset the core and disassemble the reactor
        temperature = AMBIENT; flux = 1e-6f; radiation = 100f; fuelDamage = 100f; meltdownTicks = 600;
        // Dropping the plant means a later assembly starts a fresh simulation.
        plant = null;
        physics = null;
        // Unassembled until the next scan succeeds; meltdownTicks keeps the MELTDOWN state shown
        // for 600 ticks.
        assembled = false;
        Radiation.unregister(this);
        // Water blocks are cleared before interiorAir is emptied, because the clear walks that
        // list.
        clearWaterBlocks(level);
        interiorAir = List.of();
        // Ports are released so they stop forwarding to this controller.
        for (BlockPos p : lastPorts)
            if (level.getBlockEntity(p) instanceof ReactorPortBlockEntity port) port.setController(null);
        lastPorts = List.of();
        // Saves and syncs the state to clients.
        changed();
    }

    // ============ scan & assembly ============
    private void scan(ServerLevel level) {
        // The scan is a flood fill to find the structure, then a cell-by-cell check of its
        // bounding box. The first problem found stops further checks and becomes the reported
        // problem.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Counts every ReactorControllerBlock reached by the fill; exactly one is required.
        int controllers = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        // flood fill over connected reactor parts
        queue.add(worldPosition);
        // The controller itself seeds the fill.
        seen.add(worldPosition);
        // The fill stops once seen holds more than MAX_PARTS, which the size check reads as
        // too_big.
        while (!queue.isEmpty() && seen.size() <= MAX_PARTS) {
            BlockPos cur = queue.poll();
            if (level.getBlockState(cur).getBlock() instanceof ReactorControllerBlock) controllers++;
            // The bounding box grows over every visited part.
            minX = Math.min(minX, cur.getX()); maxX = Math.max(maxX, cur.getX());
            minY = Math.min(minY, cur.getY()); maxY = Math.max(maxY, cur.getY());
            minZ = Math.min(minZ, cur.getZ()); maxZ = Math.max(maxZ, cur.getZ());
            // Neighbours in all six directions join if they are ReactorPart blocks.
            for (Direction d : Direction.values()) {
                BlockPos n = cur.relative(d);
                if (seen.contains(n)) continue;
                if (level.getBlockState(n).getBlock() instanceof ReactorPart) {
                    seen.add(n);
                    queue.add(n);
                }
            }
        }

        // Holds the first problem found. Null means the structure is valid so far, and every loop
        // below stops once it is set.
        String bad = null;
        String arg = "";
        List<BlockPos> channels = new ArrayList<>();
        List<BlockPos> ports = new ArrayList<>();
        List<BlockPos> air = new ArrayList<>();
        List<BlockPos> drives = new ArrayList<>();
        ArrayList<BlockPos> rodChannels = new ArrayList<>();
        List<BlockPos> caps = new ArrayList<>();
        boolean rbmkCore = false, waterCore = false;
        // an RBMK console as controller makes this an RBMK
        boolean rbmk = level.getBlockState(worldPosition).getBlock() instanceof RbmkBlocks.Console;
        // The first block of the other design that the scan finds.
        BlockPos foreign = null;
        // Ports are tallied by mode: hot leg, cold leg, relief and fuel.
        int rods = 0, outs = 0, ins = 0, fuelPorts = 0, graphiteCount = 0, valveCount = 0;
        // Box dimensions, inclusive. A 5-wide box spans maxX − minX = 4.
        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;

        // The size checks run before the cell loop, and the loop is skipped when any fails.
        if (seen.size() > MAX_PARTS) bad = "too_big";
        else if (controllers != 1) bad = "multiple_controllers";
        else if (Math.min(sx, Math.min(sy, sz)) < MIN_SIZE || Math.max(sx, Math.max(sy, sz)) > MAX_SIZE) {
            // The argument carries the measured size, for example "16 x 5 x 5".
            bad = "bad_size";
            arg = sx + " x " + sy + " x " + sz;
        }

        // Walks every cell of the box, Y outermost. The bad == null test in each loop header ends
        // all three loops once a problem is set.
        for (int y = minY; bad == null && y <= maxY; y++)
            for (int x = minX; bad == null && x <= maxX; x++)
                for (int z = minZ; bad == null && z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState s = level.getBlockState(pos);
                    Block b = s.getBlock();
                    // Counts how many axes sit on the box boundary: 0 for interior, 1 for a face,
                    // 2 for an edge, 3 for a corner.
                    int onBoundary = (x == minX || x == maxX ? 1 : 0) + (y == minY || y == maxY ? 1 : 0)
                            + (z == minZ || z == maxZ ? 1 : 0);
                    // Formatted coordinates used as the problem argument.
                    String at = pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
                    // Shell cells.
                    if (onBoundary > 0) {
                        // Any shell cell that is not a reactor part leaves a hole.
                        if (!(b instanceof ReactorPart)) { bad = "shell_hole"; arg = at; break; }
                        // edges and corners must be casing (RBMK: shield)
                        if (onBoundary >= 2 && !s.is(rbmk ? ModBlocks.RBMK_SHIELD.get()
                                : ModBlocks.REACTOR_CASING.get())) {
                            // The edge problem key depends on the design, since RBMK edges must be
                            // shield and water edges casing.
                            bad = rbmk ? "rbmk_edge" : "bad_edge";
                            arg = at;
                            break;
                        }
                        // remember the first part of the other design
                        if (foreign == null && !belongs(s, rbmk)) foreign = pos;
                        // Core blocks may only be inside the shell, not part of it.
                        if (b instanceof FuelChannelBlock || b instanceof RbmkChannelBlock
                                || s.is(ModBlocks.GRAPHITE_MODERATOR.get()) || s.is(ModBlocks.RBMK_GRAPHITE.get())) {
                            bad = "core_in_shell";
                            arg = at;
                            break;
                        }
                        // Caps are valid only on the top face.
                        if (b instanceof RbmkCapBlock) {
                            // caps only on the top face
                            if (y != maxY) { bad = "cap_placement"; arg = at; break; }
                            caps.add(pos);
                            continue;
                        }
                        // Drives are valid only on the top face; the column check below pairs them
                        // with channels.
                        if (b instanceof ControlRodDriveBlock) {
                            if (y != maxY) { bad = "rod_placement"; arg = at; break; }
                            drives.add(pos);
                            continue;
                        }
                        // The controller must be on a side face, away from edges, top and bottom.
                        if (b instanceof ReactorControllerBlock) {
                            // the controller sits on a side face, not on an edge, top or bottom
                            if (onBoundary != 1 || y == minY || y == maxY) {
                                bad = "controller_placement"; arg = at; break;
                            }
                            continue;
                        }
                        // Every port is recorded so the controller link can be set after the scan.
                        if (b instanceof ReactorPortBlock) {
                            ports.add(pos);
                            // Port mode picks the counter. At least one hot leg, cold leg and fuel
                            // port is required below.
                            switch (s.getValue(ReactorPortBlock.MODE)) {
                                case HOT_LEG -> outs++;
                                case COLD_LEG -> ins++;
                                case RELIEF -> valveCount++;
                                case FUEL -> fuelPorts++;
                            }
                            continue;
                        }
                        continue; // other shell parts need no bookkeeping
                    }
                    // interior cell
                    if (s.isAir() || s.getFluidState().is(FluidTags.WATER)) {
                        // Air and water cells become vessel space and the cells that get water
                        // blocks.
                        air.add(pos); // air and water become vessel space
                        continue;
                    }
                    // RBMK graphite counts as graphite in both designs, but in a water design it
                    // is foreign.
                    if (s.is(ModBlocks.RBMK_GRAPHITE.get())) { graphiteCount++; if (foreign == null && !rbmk) foreign = pos; continue; }
                    // An RBMK channel counts as graphite as well as a channel. Fuel channels go to
                    // channels, all other kinds to rodChannels.
                    if (b instanceof RbmkChannelBlock rc) {
                        rbmkCore = true;
                        if (foreign == null && !rbmk) foreign = pos;
                        graphiteCount++;
                        if (rc.kind() == RbmkChannelBlock.Kind.FUEL) channels.add(pos);
                        else rodChannels.add(pos);
                        continue;
                    }
                    // Water-design fuel channels are foreign in an RBMK.
                    if (b instanceof FuelChannelBlock) {
                        waterCore = true;
                        if (foreign == null && rbmk) foreign = pos;
                        channels.add(pos);
                        continue;
                    }
                    // Drives inside the shell are rejected.
                    if (b instanceof ControlRodDriveBlock) {
                        // drives belong on the top face
                        bad = "rod_placement";
                        arg = at;
                        break;
                    }
                    // Water-design graphite is foreign in an RBMK.
                    if (s.is(ModBlocks.GRAPHITE_MODERATOR.get())) { graphiteCount++; if (foreign == null && rbmk) foreign = pos; continue; }
                    // Any other interior block blocks the vessel.
                    bad = "interior_blocked";
                    arg = at;
                    break;
                }

        // both channel kinds in one core are not allowed
        if (bad == null && rbmkCore && waterCore) bad = "mixed_core";
        // Reports the first other-design block, using the key for the controller's design.
        if (bad == null && foreign != null) {
            // The problem key names the controller's design.
            bad = rbmk ? "rbmk_foreign" : "bwr_foreign";
            arg = foreign.getX() + ", " + foreign.getY() + ", " + foreign.getZ();
        }
        // An RBMK console needs at least one RBMK channel.
        if (bad == null && rbmk && !rbmkCore) bad = "rbmk_no_channels";

        // every drive must sit above a channel column (RBMK: a control channel column)
        Set<Long> columns = new HashSet<>();
        // Columns are keyed by X and Z only. An RBMK uses its control channels, the water design
        // its fuel channels.
        for (BlockPos c : (rbmk ? rodChannels : channels))
            columns.add(BlockPos.asLong(c.getX(), 0, c.getZ()));
        // Counts drives that sit over a valid column; two drives in one column both count.
        int covered = 0;
        // The first drive outside every column stops the check with its coordinates.
        if (bad == null)
            for (BlockPos drive : drives) {
                if (!columns.contains(BlockPos.asLong(drive.getX(), 0, drive.getZ()))) {
                    bad = rbmk ? "rod_without_channel" : "rod_without_fuel";
                    arg = drive.getX() + ", " + drive.getY() + ", " + drive.getZ();
                    break;
                }
                // One more drive over a valid column.
                covered++;
            }
        // every column needs its own drive
        if (bad == null && !drives.isEmpty() && covered < columns.size()) {
            // Runs only when fewer drives counted than there are columns. It reports the first
            // column without a drive, at the top layer.
            for (long col : columns) {
                BlockPos c = BlockPos.of(col);
                boolean has = false;
                for (BlockPos drive : drives) has |= drive.getX() == c.getX() && drive.getZ() == c.getZ();
                if (!has) {
                    bad = "not_enough_rods";
                    arg = c.getX() + ", " + maxY + ", " + c.getZ();
                    break;
                }
            }
        }
        // Rod count is every drive found on the top face.
        rods = drives.size();
        if (bad == null) {
            // Checked in this order, and the first missing part is reported: channels, drives, hot
            // leg, cold leg, fuel port, RBMK control channels, then vessel space outside RBMK.
            if (channels.isEmpty()) bad = "no_channel";
            else if (rods == 0) bad = "no_rod";
            else if (outs == 0) bad = "no_hot_leg";
            else if (ins == 0) bad = "no_cold_leg";
            else if (fuelPorts == 0) bad = "no_fuel_port";
            else if (rbmk && rodChannels.isEmpty()) bad = "no_rod";
            else if (air.isEmpty() && !rbmk) bad = "no_water_space";
        }

        // Kept so awards and the sync below fire only on a change.
        boolean wasAssembled = assembled;
        // Assembled exactly when no problem was found.
        assembled = bad == null;
        this.rbmk = rbmk;
        // Assembled reactors clear the problem key; otherwise it becomes a full translation key.
        problem = assembled ? "" : "reactor.goingnuclear.problem." + bad;
        problemArg = arg;
        // Counts are updated even when the scan fails.
        channelCount = channels.size();
        rodCount = rods;
        rodColumns = covered;
        columnCount = columns.size();
        // Drive targets change only on a successful scan. The -1 forces pushRods to resend to the
        // new set.
        if (bad == null) { lastDrives = drives; pushedInsertion = -1; }
        graphite = graphiteCount;
        valves = valveCount;
        // Channels are always replaced, so a failed scan retargets glow at whatever it found.
        lastChannels = channels;
        // capHeat -1 makes setCapHeat push the heat level to the new caps as well.
        if (bad == null) { lastCaps = caps; capHeat = -1; }

        // The box is used by containment scans, blasts and corium placement.
        boxMin = new BlockPos(minX, minY, minZ);
        boxMax = new BlockPos(maxX, maxY, maxZ);

        // -2 matches no glow level, so setChannelGlow rewrites the channels just found.
        glowLevel = -2;
        // Without assembly the glow is set to -1 directly, and no blocks are written.
        if (assembled) setChannelGlow(level, glowFor(fuel.getFluidAmount() > 0, flux));
        else glowLevel = -1;

        // Ports that left the structure are released.
        for (BlockPos p : lastPorts)
            if (!ports.contains(p) && level.getBlockEntity(p) instanceof ReactorPortBlockEntity port)
                port.setController(null);
        // Current ports are linked while assembled and released otherwise.
        for (BlockPos p : ports)
            if (level.getBlockEntity(p) instanceof ReactorPortBlockEntity port)
                port.setController(assembled ? worldPosition : null);
        lastPorts = ports;

        if (assembled) {
            // Sorted bottom layer first, so updateWaterBlocks fills from the floor upward by list
            // index.
            air.sort(Comparator.comparingInt(BlockPos::getY)
                    .thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ));
            interiorAir = air;
            // RBMK capacity is 500 mB per fuel channel and a water vessel 1000 mB per interior
            // cell, both at least 1000. A 3×3×3 interior with 20 free cells holds 20000.
            vesselCapacity = rbmk ? Math.max(1000, channels.size() * 500) : Math.max(1000, air.size() * 1000);
            // A shrunk vessel clamps the coolant but never adds any.
            if (vesselCoolant > vesselCapacity) vesselCoolant = vesselCapacity;
        } else {
            // Water blocks are cleared before the interior list is dropped.
            clearWaterBlocks(level);
            interiorAir = List.of();
        }
        if (assembled && !wasAssembled) Radiation.awardNear(level, worldPosition, 24, "assemble_reactor");
        if (assembled && !wasAssembled && rbmk) Radiation.awardNear(level, worldPosition, 24, "rbmk");
        // Syncs only when the assembled state flips; the periodic sync covers the rest.
        if (wasAssembled != assembled) changed();
    }

    /** Sends insertion and scram state to the rod drives when they change. */
    private void pushRods(ServerLevel level) {
        // during a rod stop show the actual regulating rod position if it is further in
        int shown = insertion;
        // During a rod stop the drives show the deeper of command and actual regulating position.
        // For example, command 40 with rods at 0.52 shows 52.
        if (rodStop && plant != null)
            shown = Math.max(insertion, (int) Math.round(plant.core.rodRegulating() * 100));
        // Drives are only written when the shown value or the SCRAM state changes.
        if (shown == pushedInsertion && scram == pushedScram) return;
        pushedInsertion = shown;
        pushedScram = scram;
        // Positions that no longer hold a drive entity are skipped.
        for (BlockPos p : lastDrives)
            if (level.getBlockEntity(p) instanceof ControlRodDriveBlockEntity drive)
                drive.drive(shown, scram, rbmk);
    }

    /** Rod coverage ratio: share of columns with a drive, scaled by 4/3. */
    private float rodRatio(int channels) {
        // Without drives there is no rod worth at all, whatever the coverage.
        if (rodCount <= 0) return 0f; // no drives, no rod worth
        // Share of channel columns that have a drive, guarded against zero columns.
        float coverage = (float) rodColumns / Math.max(1, columnCount);
        // Coverage is scaled by 4/3 and capped at 1 before scaling: 3 of 4 columns give 0.75 × 4/3
        // = 1.0.
        return 1.3333334f * Math.min(1f, coverage);
    }

    // ============ water blocks in the vessel ============
    /** Fills the interior cells with water blocks from the bottom up by coolant fraction, at most 24 changes per call. */
    private void updateWaterBlocks(ServerLevel level) {
        // Nothing to fill without vessel cells.
        if (interiorAir.isEmpty()) return;
        float frac = (float) vesselCoolant / Math.max(1, vesselCapacity);
        // Target is the count of cells to fill, at least one whenever any coolant is present. At
        // 30 % of 20 cells it fills 6.
        int target = vesselCoolant > 0 ? Math.max(1, Math.round(frac * interiorAir.size())) : 0;
        // At most 24 block changes per call, so big level changes spread over several calls.
        int budget = 24;
        for (int i = 0; i < interiorAir.size() && budget > 0; i++) {
            BlockPos p = interiorAir.get(i);
            BlockState s = level.getBlockState(p);
            // Only air cells are filled and only water cells emptied; other blocks are left alone.
            boolean isWater = s.is(Blocks.WATER);
            // Cells below the target index become water and those above become air, so with the
            // sorted list water fills from the bottom.
            if (i < target && s.isAir()) {
                level.setBlock(p, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
                budget--;
            } else if (i >= target && isWater) {
                // Client-only block updates, without neighbour updates.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                budget--;
            }
        }
        // bubbles in hot water
        if (temperature > 250f && target > 0) {
            for (int k = 0; k < 3; k++) {
                // Bubbles spawn in three random filled cells above 250 °C.
                BlockPos p = interiorAir.get(level.random.nextInt(Math.min(target, interiorAir.size())));
                level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP,
                        p.getX() + 0.5, p.getY() + 0.3, p.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.0);
            }
        }
    }

    /** Removes all water blocks from the interior cells. */
    private void clearWaterBlocks(ServerLevel level) {
        // Removes only water blocks from the vessel cells.
        for (BlockPos p : interiorAir)
            if (level.getBlockState(p).is(Blocks.WATER))
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Effective delayed neutron fraction, lowered by MOX. */
    private float beta() { return BETA * (1f - 0.39999998f * mox); }

    public float mox() { return mox; }

    /**
     * Fuel without a MOX share.
     */
    public void onFuelAdded(int added, float addedEnrichment) { onFuelAdded(added, addedEnrichment, 0f); }

    /** Mixes the added fuel's enrichment and MOX share into the stored fuel. */
    public void onFuelAdded(int added, float addedEnrichment, float addedMox) {
        // The fuel tank already contains the added amount when this is called.
        int total = fuel.getFluidAmount();
        // The amount before adding, never negative.
        int before = Math.max(0, total - added);
        // Weighted mean. 1000 mB at 3 % plus 1000 mB at 5 % gives 4 %. An empty tank resets
        // enrichment and MOX to 0.
        enrichment = total <= 0 ? 0 : (enrichment * before + addedEnrichment * added) / total;
        mox = total <= 0 ? 0 : (mox * before + addedMox * added) / total;
        // The MOX award fires only when the added fuel carries MOX.
        if (addedMox > 0f && level instanceof ServerLevel sl)
            Radiation.awardNear(sl, worldPosition, 24, "mox");
        // fresh fuel dilutes the poison
        poison *= (float) before / Math.max(1, total);
    }

    // ============ sync ============
    private void changed() {
        // Marks the block entity for saving and sends a block update to clients.
        setChanged();
        // Sends the update straight away instead of waiting for the next periodic sync.
        syncToClient();
    }

    private void syncToClient() {
        // Sends a block update so clients receive the block entity data.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // The same tag serves saving and client sync; this class writes every field regardless of
        // clientPacket.
        super.write(tag, registries, clientPacket);
        tag.putBoolean("Assembled", assembled);
        tag.putString("Problem", problem);
        tag.putString("ProblemArg", problemArg);
        tag.putInt("Channels", channelCount);
        tag.putInt("Rods", rodCount);
        tag.putInt("RodColumns", rodColumns);
        tag.putInt("Columns", columnCount);
        tag.putInt("Graphite", graphite);
        tag.putInt("Valves", valves);
        tag.putInt("Vessel", vesselCoolant);
        tag.putInt("VesselCap", vesselCapacity);
        tag.putFloat("Flux", flux);
        tag.putInt("DataVersion", DATA_VERSION);
        // The plant is stored as its save() doubles, and only when it exists.
        if (plant != null) {
            ListTag list = new ListTag();
            for (double d : plant.save()) list.add(DoubleTag.valueOf(d));
            tag.put("Plant", list);
        }
        // The physics history is saved so the readout keeps operating time and time since
        // shutdown.
        tag.putDouble("PhysOperating", physHistory.operatingSeconds);
        tag.putDouble("PhysSince", physHistory.sinceShutdown);
        tag.putDouble("PhysP0", physHistory.p0);
        tag.putBoolean("PhysRunning", physHistory.running);
        tag.putFloat("K", kEff);
        tag.putFloat("Iodine", iodine);
        tag.putFloat("Xenon", xenon);
        tag.putFloat("Enrichment", enrichment);
        tag.putFloat("Mox", mox);
        tag.putBoolean("Rbmk", rbmk);
        tag.putBoolean("Excursion", excursion);
        tag.putFloat("Poison", poison);
        tag.putFloat("Temp", temperature);
        tag.putFloat("Decay", decayHeat);
        tag.putFloat("Pressure", pressure);
        tag.putFloat("Flow", flowRate);
        tag.putInt("Insertion", insertion);
        tag.putBoolean("Scram", scram);
        tag.putBoolean("ValveOpen", valveOpen);
        tag.putBoolean("Pump", pumpOn);
        tag.putBoolean("ManualValve", manualValve);
        tag.putInt("ValveBurst", valveBurst);
        tag.putFloat("Hydrogen", hydrogen);
        tag.putFloat("FuelDamage", fuelDamage);
        tag.putBoolean("Sealed", containmentSealed);
        tag.putFloat("ContainmentPressure", containmentPressure);
        tag.putInt("ContainmentVolume", containmentVolume);
        tag.putFloat("Radiation", radiation);
        // Stores criticalAwarded under the "HadSteam" key.
        tag.putBoolean("HadSteam", criticalAwarded);
        tag.putFloat("FuelBurn", fuelBurn);
        tag.putInt("MeltdownTicks", meltdownTicks);
        // Box corners are stored as packed longs.
        tag.putLong("BoxMin", boxMin.asLong());
        tag.putLong("BoxMax", boxMax.asLong());
        tag.put("Cold", saveTank(coldBuffer, registries));
        tag.put("Out", saveTank(outBuffer, registries));
        tag.put("Steam", saveTank(steam, registries));
        tag.put("Fuel", saveTank(fuel, registries));
        tag.put("Waste", saveTank(waste, registries));
    }

    /**
     * Writes a tank into its own compound tag.
     */
    private static CompoundTag saveTank(FluidTank tank, HolderLookup.Provider registries) {
        CompoundTag t = new CompoundTag();
        tank.writeToNBT(registries, t);
        return t;
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        // Restores the fields that write stores.
        super.read(tag, registries, clientPacket);
        assembled = tag.getBoolean("Assembled");
        problem = tag.getString("Problem");
        problemArg = tag.getString("ProblemArg");
        channelCount = tag.getInt("Channels");
        rodCount = tag.getInt("Rods");
        // Without saved column counts both default to 1, giving full coverage in rodRatio.
        rodColumns = tag.contains("RodColumns") ? tag.getInt("RodColumns") : 1;
        columnCount = tag.contains("Columns") ? tag.getInt("Columns") : 1;
        graphite = tag.getInt("Graphite");
        valves = tag.getInt("Valves");
        vesselCoolant = tag.getInt("Vessel");
        // Capacity is never below 1000.
        vesselCapacity = Math.max(1000, tag.getInt("VesselCap"));
        // Flux defaults to the 1e-6 floor when absent.
        flux = tag.contains("Flux") ? tag.getFloat("Flux") : 1e-6f;
        // The plant is always discarded, and rebuilt only if the tag carries one.
        plant = null;
        physics = null;
        if (tag.contains("Plant", Tag.TAG_LIST)) {
            ListTag list = tag.getList("Plant", Tag.TAG_DOUBLE);
            double[] data = new double[list.size()];
            for (int i = 0; i < data.length; i++) data[i] = list.getDouble(i);
            // plant() builds a new sim from config, then load restores the saved state into it.
            plant().load(data);
        }
        physHistory.operatingSeconds = tag.getDouble("PhysOperating");
        physHistory.sinceShutdown = tag.getDouble("PhysSince");
        physHistory.p0 = tag.getDouble("PhysP0");
        physHistory.running = tag.getBoolean("PhysRunning");
        kEff = tag.getFloat("K");
        iodine = tag.getFloat("Iodine");
        xenon = tag.getFloat("Xenon");
        enrichment = tag.getFloat("Enrichment");
        mox = tag.getFloat("Mox");
        rbmk = tag.getBoolean("Rbmk");
        excursion = tag.getBoolean("Excursion");
        poison = tag.getFloat("Poison");
        temperature = tag.contains("Temp") ? tag.getFloat("Temp") : AMBIENT;
        decayHeat = tag.getFloat("Decay");
        pressure = tag.contains("Pressure") ? tag.getFloat("Pressure") : 1f;
        flowRate = tag.getFloat("Flow");
        insertion = tag.contains("Insertion") ? tag.getInt("Insertion") : 100;
        scram = tag.getBoolean("Scram");
        valveOpen = tag.getBoolean("ValveOpen");
        // The pump defaults to on when the tag lacks the key.
        pumpOn = !tag.contains("Pump") || tag.getBoolean("Pump");
        manualValve = tag.getBoolean("ManualValve");
        valveBurst = tag.getInt("ValveBurst");
        hydrogen = tag.getFloat("Hydrogen");
        fuelDamage = tag.getFloat("FuelDamage");
        containmentSealed = tag.getBoolean("Sealed");
        // Missing containment pressure means unsealed.
        containmentPressure = tag.contains("ContainmentPressure") ? tag.getFloat("ContainmentPressure") : -1f;
        containmentVolume = tag.getInt("ContainmentVolume");
        radiation = tag.getFloat("Radiation");
        // criticalAwarded is read back from the "HadSteam" key.
        criticalAwarded = tag.getBoolean("HadSteam");
        fuelBurn = tag.getFloat("FuelBurn");
        meltdownTicks = tag.getInt("MeltdownTicks");
        boxMin = BlockPos.of(tag.getLong("BoxMin"));
        boxMax = BlockPos.of(tag.getLong("BoxMax"));
        coldBuffer.readFromNBT(registries, tag.getCompound("Cold"));
        // The steam check runs after the output buffer is restored.
        outBuffer.readFromNBT(registries, tag.getCompound("Out"));
        // the output buffer may only hold steam
        if (!outBuffer.isEmpty() && outBuffer.getFluid().getFluid() != ModFluids.STEAM.get())
            outBuffer.setFluid(FluidStack.EMPTY);
        steam.readFromNBT(registries, tag.getCompound("Steam"));
        fuel.readFromNBT(registries, tag.getCompound("Fuel"));
        waste.readFromNBT(registries, tag.getCompound("Waste"));

        // On the client, each update refreshes the visual effects with the new state.
        if (level != null && level.isClientSide)
            ReactorEffects.update(worldPosition, assembled, temperature, flux, scram, rbmk);
    }

    // ============ goggles ============
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Header line with the block name.
        tooltip.add(Component.literal("    ").append(Component.translatable("block.goingnuclear.reactor_controller")));
        // Unassembled controllers show only the problem and stop there.
        if (!assembled) {
            tooltip.add(indent(Component.translatable("reactor.goingnuclear.not_assembled").withStyle(ChatFormatting.RED)));
            // Problem key plus its coordinate or size argument.
            if (!problem.isEmpty())
                tooltip.add(indent(Component.translatable(problem, problemArg).withStyle(ChatFormatting.GRAY)));
            return true;
        }
        // Reuses getState so the tooltip matches the monitor.
        ReactorState st = getState();
        // Severity 2 is red, 1 gold, otherwise aqua.
        tooltip.add(line("reactor.goingnuclear.state", Component.translatable(st.langKey()).getString(),
                st.severity() == 2 ? ChatFormatting.RED : st.severity() == 1 ? ChatFormatting.GOLD : ChatFormatting.AQUA));
        if (scram) tooltip.add(indent(Component.translatable("reactor.goingnuclear.scrammed").withStyle(ChatFormatting.RED)));
        // kEff colours: above 1.002 gold (supercritical), 0.998 to 1.002 green, below gray.
        tooltip.add(line("reactor.goingnuclear.k_eff", String.format("%.4f", kEff),
                kEff > 1.002f ? ChatFormatting.GOLD : kEff > 0.998f ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltip.add(line("reactor.goingnuclear.flux", String.format("%.2e", flux), ChatFormatting.YELLOW));
        tooltip.add(line("reactor.goingnuclear.temperature", String.format("%.0f C", temperature),
                temperature > 1100f ? ChatFormatting.RED : temperature > 600f ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        tooltip.add(line("reactor.goingnuclear.pressure", String.format("%.0f bar", pressure),
                pressure > 180f ? ChatFormatting.RED : pressure > 165 ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        tooltip.add(line("reactor.goingnuclear.power", String.format("%.1f", power()), ChatFormatting.YELLOW));
        tooltip.add(line("reactor.goingnuclear.decay", String.format("%.1f", decayHeat), ChatFormatting.GOLD));
        // xenon relative to its full-power equilibrium
        tooltip.add(line("reactor.goingnuclear.xenon", String.format("%.0f %%", xenon / XENON_EQUILIBRIUM * 100f),
                xenon / XENON_EQUILIBRIUM > 1.5f ? ChatFormatting.RED : ChatFormatting.GRAY));
        tooltip.add(line("reactor.goingnuclear.radiation", String.format("%.0f %%", radiation),
                radiation > 60f ? ChatFormatting.RED : radiation > 30f ? ChatFormatting.GOLD : ChatFormatting.GREEN));
        tooltip.add(line("reactor.goingnuclear.rods", insertion + " %", ChatFormatting.AQUA));
        if (rbmk) tooltip.add(line("reactor.goingnuclear.design", "RBMK", ChatFormatting.AQUA));
        tooltip.add(line("reactor.goingnuclear.fuel",
                fuel.getFluidAmount() + " mB (" + String.format("%.2f", enrichment) + " %)", ChatFormatting.GREEN));
        // MOX is shown from 0.5 % up.
        if (mox >= 0.005f)
            tooltip.add(line("reactor.goingnuclear.mox", String.format("%.0f %%", mox * 100f), ChatFormatting.GOLD));
        tooltip.add(line("reactor.goingnuclear.coolant", vesselCoolant + " mB", ChatFormatting.BLUE));
        // Shows the containment pressure when sealed, otherwise the no-containment text.
        tooltip.add(line("reactor.goingnuclear.containment",
                containmentSealed ? String.format("%.1f bar", containmentPressure)
                        : Component.translatable("reactor.goingnuclear.no_containment").getString(),
                containmentSealed ? ChatFormatting.GREEN : ChatFormatting.DARK_RED));
        // Hydrogen is shown only above 5.
        if (hydrogen > 5f) tooltip.add(line("reactor.goingnuclear.hydrogen",
                String.format("%.0f", hydrogen), ChatFormatting.RED));
        // Warns while no relief port exists, since the valve cannot open then.
        if (valves == 0) tooltip.add(indent(Component.translatable("reactor.goingnuclear.no_valve_warning").withStyle(ChatFormatting.DARK_RED)));
        return true;
    }

    /**
     * Indents one tooltip line by five spaces.
     */
    private static Component indent(Component c) {
        return Component.literal("     ").append(c);
    }

    /**
     * Gray label, colon, then the coloured value.
     */
    private static Component line(String key, String value, ChatFormatting color) {
        return indent(Component.translatable(key).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(": "))
                .append(Component.literal(value).withStyle(color)));
    }

    /** Value box on the controller's front face. */
    private static class FrontBox extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            // Voxel position on the south face: centred across, 4/16 up, at the face. Sided
            // rotates it onto the other faces.
            return VecHelper.voxelSpace(8, 4, 15.5);
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // Active only on the block's horizontal facing, so the box appears on the front face
            // alone.
            return state.hasProperty(HorizontalDirectionalBlock.FACING) && direction == state.getValue(HorizontalDirectionalBlock.FACING);
        }
    }
}
