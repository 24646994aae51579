/*
 * Carries a screen-flash order from server to client. The codec packs ticks and power into a
 * compound tag on the wire, and on arrival handleClient passes them to FlashOverlay.trigger on the
 * client's main thread.
 */
package com.example.goingnuclear.hazard;

import com.example.goingnuclear.client.FlashOverlay;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: flash the screen white for {@code ticks} at {@code power} (see FlashOverlay). */
public record FlashPayload(int ticks, float power) implements CustomPacketPayload {

    public static final Type<FlashPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("goingnuclear", "flash"));
    /**
     * The tag keys must match between the decoding and encoding lambdas, because a missing key
     * reads back as 0.
     */
    public static final StreamCodec<ByteBuf, FlashPayload> CODEC = ByteBufCodecs.COMPOUND_TAG.map(
            t -> new FlashPayload(t.getInt("Ticks"), t.getFloat("Power")),
            p -> {
                CompoundTag t = new CompoundTag();
                t.putInt("Ticks", p.ticks);
                t.putFloat("Power", p.power);
                return t;
            });

    @Override
    public Type<FlashPayload> type() {
        return TYPE;
    }

    /** Client side: starts the flash on the main thread. */
    public static void handleClient(FlashPayload p, IPayloadContext ctx) {
        // Payload handling may run off the main thread, so the overlay is started only inside
        // enqueueWork.
        ctx.enqueueWork(() -> FlashOverlay.trigger(p.ticks, p.power));
    }
}
