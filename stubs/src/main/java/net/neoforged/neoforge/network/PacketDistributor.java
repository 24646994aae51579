// Stand-in for NeoForge's PacketDistributor: records what each player was sent; the local player's client handles it.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static final Map<ServerPlayer, List<CustomPacketPayload>> SENT = new HashMap<>();

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> sent = SENT.computeIfAbsent(player, p -> new ArrayList<>());
        sent.add(payload);
        sent.addAll(List.of(payloads));
        // A payload reaches a handler only when the target is the local player, and it is handled
        // at once on the calling thread without encoding; NeoForge sends it over the connection
        // instead.
        if (player == Minecraft.getInstance().player) {
            deliver(PayloadRegistrar.TO_CLIENT, player, payload);
            for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_CLIENT, player, p);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player player = Minecraft.getInstance().player;
        deliver(PayloadRegistrar.TO_SERVER, player, payload);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, player, p);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<?, IPayloadHandler<?>> handlers, Player player, CustomPacketPayload payload) {
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type().id());
        if (handler == null) throw new IllegalStateException("No handler for payload " + payload.type().id());
        handler.handle(payload, () -> player);
    }
}
