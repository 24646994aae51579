/*
 * Keeps spent fuel under water while it cools. Once a second on the server it ages the fuel, boils
 * water off in proportion to decay heat and raises or lowers fuel temperature by water level. It
 * runs a dry accident while that temperature is above 1200 with fuel present. Fuel whose
 * short-lived activity per mB is under the cooled limit moves, up to 500 mB a cycle, into the
 * first adjacent CooledWasteSink with room. Pipes can add fuel or water but drain nothing, and the
 * water level sets the shielding on the emission.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.hazard.Contamination;
import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Wet storage: spent fuel sits submerged while it cools. The water shields the
 * rods (reduces the emission the detectors see) and boils off with decay heat.
 * With too little water the rods overheat, smoke and spill contamination.
 *
 * Once the short-lived activity drops below the cooled limit, the waste is
 * moved into adjacent air-cooled casks.
 */
public class SpentFuelPoolBlockEntity extends BlockEntity
        implements RadioactiveSource, Spillable, IHaveGoggleInformation {
    /**
     * Fuel store capacity; the handler reports this and WATER_CAPACITY as the tank capacities.
     */
    public static final int WASTE_CAPACITY = 16_000;
    public static final int WATER_CAPACITY = 8_000;
    /** Short-lived Bq per mB below which the waste may leave the pool. */
    private static final double COOLED_LIMIT = 1e9;

    /**
     * Fuel volume with its short, medium and long-lived activity; decay, heat, take and emission
     * all work on it.
     */
    public final SpentFuelStore store = new SpentFuelStore(WASTE_CAPACITY);
    public final FluidTank water = new FluidTank(WATER_CAPACITY, fs -> fs.getFluid() == Fluids.WATER);

    /**
     * Fuel temperature: falls 20 a cycle with water, climbs with decay heat without it.
     */
    private float heat;
    /**
     * Kept from the last cycle, so the alarm fires only on the change from false to true.
     */
    private boolean dryAccident;

    public SpentFuelPoolBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPENT_FUEL_POOL.get(), pos, state);
    }

    private final IFluidHandler handler = new IFluidHandler() {
        @Override public int getTanks() { return 2; }

        @Override
        public FluidStack getFluidInTank(int i) {
            // Index 0 is the fuel, any other index the water.
            return i == 0 ? store.tank.getFluid() : water.getFluid();
        }

        @Override public int getTankCapacity(int i) { return i == 0 ? WASTE_CAPACITY : WATER_CAPACITY; }

        @Override
        public boolean isFluidValid(int i, FluidStack s) {
            return i == 0 ? store.tank.isFluidValid(s) : water.isFluidValid(s);
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Fuel-valid fluid goes through addFresh, honouring simulate; anything else goes to
            // the water tank, which takes only water.
            return store.tank.isFluidValid(resource)
                    ? store.addFresh(resource.getAmount(), action.simulate())
                    : water.fill(resource, action);
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            // Nothing drains by pipe; fuel leaves only through the cask transfer in tick.
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }
    };

    public IFluidHandler getHandler() { return handler; }

    /**
     * From 0 to 1 of the water capacity.
     */
    public float waterFraction() { return water.getFluidAmount() / (float) WATER_CAPACITY; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpentFuelPoolBlockEntity blockEntity) {
        // The cast needs a ServerLevel, so this ticker must only run on the server.
        blockEntity.tick((ServerLevel) level, pos);
    }

    private void tick(ServerLevel level, BlockPos pos) {
        // One cycle each 20 game ticks; the rates below are per cycle.
        if ((level.getGameTime() % 20L) != 0L) return;
        // One-shot award the first time the pool holds waste.
        if (!awarded && store.tank.getFluidAmount() > 0) {
            // Set before the award so later cycles skip it.
            awarded = true;
            Radiation.awardNear(level, pos, 24.0, "spent_pool");
        }
        // Ages the stored fuel by the 20 ticks since the last cycle.
        store.decay(20);

        // Boil-off is set by decay heat.
        float boil = (float) store.heat();
        // Boil-off is decay heat × 40, rounded and capped at the water left: a heat of 2.5 removes
        // 100 mB a cycle.
        int evaporate = Math.min(water.getFluidAmount(), Math.round(boil * 40f));
        if (evaporate > 0) water.drain(evaporate, IFluidHandler.FluidAction.EXECUTE);

        // Fuel temperature: water cools it down, without enough water decay
        // heat builds up.
        if (waterFraction() > 0.2f) heat = Math.max(0f, heat - 20f);
        else heat += boil * 25f;

        // Dry accident: re-evaluated each cycle while the pool is dry and hot,
        // with a one-shot alarm when it starts.
        boolean wasDry = dryAccident;
        // Above 20 % water the fuel cools 20 a cycle to 0; otherwise it gains boil × 25, so a
        // decay heat of 2 adds 50 a cycle and passes 1200 on the 25th dry cycle from cold. An
        // empty store never counts.
        dryAccident = heat > 1200f && store.tank.getFluidAmount() > 0;
        // While the accident lasts there is smoke every cycle and a 250 spill when game time is a
        // multiple of 100, so every fifth cycle.
        if (dryAccident) {
            // Players within 32 blocks get an action-bar warning only on the cycle the accident
            // starts.
            if (!wasDry) {
                for (var p : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(32))) {
                    p.displayClientMessage(Component
                            .translatable("fuelcycle.goingnuclear.pool_dry")
                            .withStyle(ChatFormatting.DARK_RED), true);
                }
            }
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 6, 0.4, 0.3, 0.4, 0.02);
            // The dry pool leaks: occasional contamination spill.
            if (level.getGameTime() % 100L == 0L) Contamination.spill(level, pos, 250);
        }

        // Cool enough: move into adjacent air-cooled casks.
        if (store.shortPerMb() < COOLED_LIMIT && store.tank.getFluidAmount() > 0) {
            // Sides are tried in Direction.values() order; the first non-zero transfer ends the
            // loop, so at most one cask is fed per cycle.
            for (var dir : Direction.values()) {
                if (level.getBlockEntity(pos.relative(dir)) instanceof CooledWasteSink sink && sink.freeSpace() > 0) {
                    // At most 500 mB, never more than the sink's room.
                    var xfer = store.take(Math.min(500, sink.freeSpace()));
                    // A zero take hands nothing over, and the loop moves to the next side.
                    if (xfer.amount() > 0) {
                        sink.receive(xfer);
                        break;
                    }
                }
            }
        }
        // Saved and synced every cycle, since decay alone changes the activity.
        setChanged();
        level.sendBlockUpdated(pos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Pour water in from outside. */
    public int addWater(int mb) {
        // Returns the mB accepted, 0 once the pool is full.
        return water.fill(new FluidStack(Fluids.WATER, mb),
                IFluidHandler.FluidAction.EXECUTE);
    }

    @Override
    public int radioactiveVolume() { return store.tank.getFluidAmount(); }

    @Override
    public RadioSources.Emission emission() {
        // Water shields: full rod activity at 0% water → ~1% at 50%+.
        float cover = Math.min(1f, waterFraction() / 0.5f);
        // Cover reaches 1 at half full: no water leaves shield 1.0, 25 % gives 1 − 0.99 × 0.5 =
        // 0.505, 50 % or more gives 0.01.
        double shield = 1.0 - 0.99 * cover;
        return store.emission(shield);
    }

    private boolean awarded;

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("block.goingnuclear.spent_fuel_pool")));
        tooltip.add(row("fuelcycle.goingnuclear.waste", store.tank.getFluidAmount() + " mB", ChatFormatting.YELLOW));
        // The water row turns red below 30 %.
        tooltip.add(row("reactor.goingnuclear.water",
                String.format("%d mB (%.0f %%)", water.getFluidAmount(), waterFraction() * 100f),
                waterFraction() < 0.3f ? ChatFormatting.RED : ChatFormatting.BLUE));
        tooltip.add(row("fuelcycle.goingnuclear.short", String.format("%.2e Bq", store.shortBq), ChatFormatting.RED));
        tooltip.add(row("fuelcycle.goingnuclear.medium", String.format("%.2e Bq", store.mediumBq), ChatFormatting.GOLD));
        tooltip.add(row("fuelcycle.goingnuclear.long", String.format("%.2e Bq", store.longBq), ChatFormatting.GRAY));
        tooltip.add(row("fuelcycle.goingnuclear.decay_heat", String.format("%.2f", store.heat()), ChatFormatting.GOLD));
        return true;
    }

    private static Component row(String key, String value, ChatFormatting color) {
        return Component.literal("     ")
                .append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": "))
                .append(Component.literal(value).withStyle(color));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The store writes into the root tag itself, the water under its own key; heat is saved so
        // a hot pool stays hot after reload.
        store.save(tag, registries);
        CompoundTag waterTag = new CompoundTag();
        water.writeToNBT(registries, waterTag);
        tag.put("PoolWater", waterTag);
        tag.putFloat("Heat", heat);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        store.load(tag, registries);
        water.readFromNBT(registries, tag.getCompound("PoolWater"));
        // Heat reads as 0 from a tag without the key.
        heat = tag.getFloat("Heat");
    }

    // Clients get the same tag, so the goggles show the waste, the water and the activity.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
