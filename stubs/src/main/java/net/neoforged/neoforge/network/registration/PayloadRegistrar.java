// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's handler for the stand-in network.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, IPayloadHandler<?>> TO_CLIENT = new HashMap<>(), TO_SERVER = new HashMap<>();

    private static <T extends CustomPacketPayload> void put(Map<ResourceLocation, IPayloadHandler<?>> map,
                                                            CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        if (map.putIfAbsent(type.id(), handler) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    /**
     * The codec is ignored, so payloads are never encoded; NeoForge uses it to write and read
     * them.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_CLIENT, type, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_SERVER, type, handler);
        return this;
    }
}
