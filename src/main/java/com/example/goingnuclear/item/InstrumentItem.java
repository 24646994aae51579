package com.example.goingnuclear.item;

import com.example.goingnuclear.radiation.RadiationAttachments;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Geiger counter (dose rate: ambient and effective) and dosimeter (accumulated dose): held in
 * either hand, they show the values the radiation handler keeps in the player's attachments.
 */
public class InstrumentItem extends Item {

    private final boolean dosimeter;

    public InstrumentItem(boolean dosimeter, Item.Properties properties) {
        super(properties);
        this.dosimeter = dosimeter;
    }

    /** Game-bus listener: twice a second, the held instrument's readout in the action bar. */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || player.tickCount % 10 != 0) return;
        Item held = player.getMainHandItem().getItem() instanceof InstrumentItem ? player.getMainHandItem().getItem()
                : player.getOffhandItem().getItem();
        if (held instanceof InstrumentItem instrument)
            player.displayClientMessage(instrument.readout(player), true);
    }

    public Component readout(Player player) {
        float ambient = player.getData(RadiationAttachments.AMBIENT_USV.get());
        float effective = player.getData(RadiationAttachments.EFFECTIVE_USV.get());
        if (dosimeter)
            return Component.translatable("item.goingnuclear.dosimeter.readout",
                    String.format("%.2f", player.getData(RadiationAttachments.DOSE_MSV.get())),
                    String.format("%.2f", effective)).withStyle(ChatFormatting.YELLOW);
        return Component.translatable("item.goingnuclear.geiger_counter.readout", String.format("%.2f", ambient),
                String.format("%.2f", effective)).withStyle(ChatFormatting.GREEN);
    }
}
