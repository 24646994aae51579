package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A stand of dry storage casks. It holds cooled waste in a {@link SpentFuelStore} that keeps decaying
 * while it sits here.
 *
 * <p>{@link #receive(SpentFuelStore.Transfer)} accepts a {@link SpentFuelStore.Transfer} as is, so a
 * sender can hand its waste over without any conversion.
 */
public class DryCaskBlockEntity extends BlockEntity implements RadioactiveSource, Spillable, IHaveGoggleInformation, CooledWasteSink {

    /** Waste volume the stand can hold, in mB. */
    public static final int CAPACITY = 8000;

    /**
     * Shielding factor handed to store.emission for everything held in this stand.
     */
    private static final double CASK_SHIELDING = 0.03;

    public final SpentFuelStore store = new SpentFuelStore(CAPACITY);

    public DryCaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DRY_CASK.get(), pos, state);
    }

    @Override
    public int freeSpace() {
        // Uses the same CAPACITY the store was built with, so free space matches the tank; holding
        // 4200 mB leaves 8000 - 4200 = 3800.
        return CAPACITY - store.tank.getFluidAmount();
    }

    @Override
    public void receive(SpentFuelStore.Transfer transfer) {
        store.give(transfer);
        // Marks the cask dirty so the received waste is saved with the chunk, and sends it to clients.
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Decays the held waste once a second. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, DryCaskBlockEntity cask) {
        // Keyed to the world's game time, not a per-cask counter, so every cask decays on the same
        // tick.
        if (level.getGameTime() % 20 != 0) return;
        // Passes the 20 elapsed ticks, so decaying once a second gives the same total as decaying
        // every tick.
        cask.store.decay(20);
        cask.setChanged();
    }

    // ---- radiation -----------------------------------------------------------------

    @Override
    public int radioactiveVolume() {
        // The radioactive volume is the waste held, in mB.
        return store.tank.getFluidAmount();
    }

    @Override
    public RadioSources.Emission emission() {
        return store.emission(CASK_SHIELDING);
    }

    // ---- goggles --------------------------------------------------------------------

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ").append(Component.translatable("block.goingnuclear.dry_cask")));
        tooltip.add(row("fuelcycle.goingnuclear.waste", store.tank.getFluidAmount() + " / " + CAPACITY + " mB", ChatFormatting.YELLOW));
        tooltip.add(row("fuelcycle.goingnuclear.medium", String.format("%.2e Bq", store.mediumBq), ChatFormatting.GOLD));
        tooltip.add(row("fuelcycle.goingnuclear.long", String.format("%.2e Bq", store.longBq), ChatFormatting.GRAY));
        return true;
    }

    private static Component row(String key, String value, ChatFormatting color) {
        return Component.literal("     ").append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ")).append(Component.literal(value).withStyle(color));
    }

    // ---- persistence ----------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The store writes into this entity's own tag, so held waste and its activity survive a
        // reload and keep decaying afterwards.
        store.save(tag, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        store.load(tag, registries);
    }

    // Clients get the same tag, so the goggles show the held waste and its activity.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
