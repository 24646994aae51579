/*
 * Steam poured into the handler lands in the steam tank, and once every 20 server ticks tick
 * drains up to the configured maximum. With condensate return on, that steam becomes water in the
 * water tank and is pushed into the block above. The rotor follows the share of steam used with a
 * first-order lag, and the output su follows the rotor. getGeneratedSpeed and
 * calculateAddedStressCapacity turn su into Create's speed and capacity, and write and read keep
 * the tanks, rotor, su and the water fraction across reloads.
 */
package com.example.goingnuclear.steam;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Turns steam into stress units by the steam section of the config. Once a second it uses up to
 * turbineMaxSteam mB; the rotor (0..1 of full load) follows that share with the turbineInertia time
 * constant, and the output is rotor x turbineMaxSteam x SU per mB/s x suScale. With condensateReturn
 * the used steam leaves through the top as water.
 */
public class SteamTurbineBlockEntity extends GeneratingKineticBlockEntity {

    /** Shaft speed while the rotor turns; the capacity per rpm carries the output. */
    public static final float RPM = 64f;

    /**
     * Two cycles' worth of the configured maximum; tick resets the capacity each cycle so config
     * changes apply. Only the mod's steam passes the validator.
     */
    private final FluidTank steam = new FluidTank(2 * Config.TURBINE_MAX_STEAM.get(),
            fs -> fs.getFluid() == ModFluids.STEAM.get());
    /**
     * Condensate buffer; its free room caps how much steam a cycle may use when condensing.
     */
    private final FluidTank water = new FluidTank(4000, fs -> fs.getFluid() == Fluids.WATER);
    /**
     * Rotor load, 0..1 as a share of turbineMaxSteam, lagging the steam actually used.
     */
    private float rotor;
    /**
     * Stress units offered now; zero stops the shaft.
     */
    private float su;
    /**
     * Fraction of a millibucket of condensate left from earlier cycles, kept so rounding down
     * loses no water; it stays within [0,1) after each cycle.
     */
    private double waterCarry;
    /**
     * Counts server ticks; the work runs on every 20th.
     */
    private int timer;

    /** Tank 0 takes steam, tank 1 gives the condensate. */
    private final IFluidHandler handler = new IFluidHandler() {
        @Override public int getTanks() { return 2; }
        @Override public FluidStack getFluidInTank(int i) { return i == 0 ? steam.getFluid() : water.getFluid(); }
        @Override public int getTankCapacity(int i) { return i == 0 ? steam.getCapacity() : water.getCapacity(); }
        // Tank 1 never reports a valid fluid, so it only gives.
        @Override public boolean isFluidValid(int i, FluidStack s) { return i == 0 && steam.isFluidValid(s); }
        // Every fill goes to the steam tank, whatever tank index the caller had in mind.
        @Override public int fill(FluidStack res, FluidAction a) { return steam.fill(res, a); }
        // Drains always come from the water tank, so steam can never be pulled back out.
        @Override public FluidStack drain(FluidStack res, FluidAction a) { return water.drain(res, a); }
        @Override public FluidStack drain(int amount, FluidAction a) { return water.drain(amount, a); }
    };

    public SteamTurbineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * One handler serves every side.
     */
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        return handler;
    }

    @Override
    public float getGeneratedSpeed() {
        // Speed is fixed whenever there is output; how much power there is lives only in the
        // capacity.
        return su > 0 ? RPM : 0;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // The network multiplies this by the speed.
        float capacity = su / RPM;
        // For example su 256 gives 4 per rpm, which the network multiplies by 64 back to 256; the
        // value is also kept in the inherited lastCapacityProvided field.
        this.lastCapacityProvided = capacity;
        return capacity;
    }

    @Override
    public void tick() {
        super.tick();
        // Clients and 19 ticks in 20 do nothing; since timer is incremented first, the first work
        // falls on tick 20, and at 20 ticks a second each cycle stands for one second.
        if (level == null || level.isClientSide || ++timer % 20 != 0) return;
        int max = Config.TURBINE_MAX_STEAM.get();
        steam.setCapacity(2 * max);
        // Never more than max per cycle, and never more than the tank holds.
        int used = Math.min(max, steam.getFluidAmount());
        boolean condense = Config.CONDENSATE_RETURN.get();
        double perWater = Config.STEAM_PER_WATER.get();
        // Steam that cannot condense for want of room stays in the turbine.
        if (condense) used = Math.min(used, (int) ((water.getCapacity() - water.getFluidAmount()) * perWater));
        // Drains only the amount already cut down to what can condense.
        steam.drain(used, IFluidHandler.FluidAction.EXECUTE);
        if (condense) {
            // For example 250 mB of steam at 160 steam per water gives 1.5625 mB: 1 mB goes into
            // the tank and 0.5625 carries over.
            waterCarry += used / perWater;
            int w = (int) waterCarry;
            waterCarry -= w;
            // Skipped at zero so no empty stack is filled.
            if (w > 0) water.fill(new FluidStack(Fluids.WATER, w), IFluidHandler.FluidAction.EXECUTE);
            // Asks the block above, on its bottom face, for a fluid handler; condensate leaves
            // only upward.
            IFluidHandler up = level.getCapability(Capabilities.FluidHandler.BLOCK, worldPosition.above(), Direction.DOWN);
            // Drains exactly what the block above accepted, so nothing is lost or duplicated.
            if (up != null && !water.isEmpty())
                water.drain(up.fill(water.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        }

        double tau = Config.TURBINE_INERTIA.get();
        // Each cycle covers one second, so the step is 1 - exp(-1/tau); with tau 5 that is about
        // 0.181, and full steam from rest brings the rotor to about 0.63 after five cycles. A tau
        // of zero or less jumps straight to the new share.
        rotor += (used / (float) max - rotor) * (tau <= 0 ? 1f : (float) (1 - Math.exp(-1.0 / tau)));
        // A positive SU per mB is used as given; otherwise the base output is split across the
        // turbines of a plant and spread over max, e.g. 8192 / 4 / 512 = 4 SU per mB, so one
        // turbine at full load gives 2048 before scaling.
        double perSteam = Config.SU_PER_STEAM.get() > 0 ? Config.SU_PER_STEAM.get()
                : Config.OUTPUT_BASE_SU.get() / Config.TURBINES_PER_PLANT.get() / max;
        // Below 0.001 the rotor counts as stopped, so the lag's long tail ends at zero output.
        float now = rotor < 1e-3f ? 0f : (float) (rotor * max * perSteam * Config.OUTPUT_SCALE.get());
        // updateGeneratedRotation is called only when su changes.
        if (now != su) {
            su = now;
            updateGeneratedRotation();
        }
        // Effects grow with the rotor: from 1 up to 5 cloud particles and volume 0.2 to 0.5.
        if (Config.STEAM_EFFECTS.get() && rotor > 0.05f && level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CLOUD, worldPosition.getX() + 0.5, worldPosition.getY() + 1.1,
                    worldPosition.getZ() + 0.5, 1 + (int) (rotor * 4), 0.2, 0.1, 0.2, 0.02);
            sl.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.2f + 0.3f * rotor, 0.6f);
        }
        // Marks the entity changed each cycle, since tanks and rotor may have moved.
        setChanged();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Steam", steam.writeToNBT(registries, new CompoundTag()));
        tag.put("Water", water.writeToNBT(registries, new CompoundTag()));
        tag.putFloat("Rotor", rotor);
        tag.putFloat("SU", su);
        tag.putDouble("WaterCarry", waterCarry);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        steam.readFromNBT(registries, tag.getCompound("Steam"));
        water.readFromNBT(registries, tag.getCompound("Water"));
        rotor = tag.getFloat("Rotor");
        su = tag.getFloat("SU");
        waterCarry = tag.getDouble("WaterCarry");
    }
}
