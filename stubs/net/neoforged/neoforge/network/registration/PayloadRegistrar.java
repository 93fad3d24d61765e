// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /**
     * One static map for every registrar, keyed by direction and id; a repeated id silently
     * replaces the earlier registration.
     */
    private static final Map<String, Registration<?>> REGISTERED = new HashMap<>();

    public <T extends CustomPacketPayload> void playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put("client " + type.id(), new Registration<>(codec, handler));
    }

    public <T extends CustomPacketPayload> void playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put("server " + type.id(), new Registration<>(codec, handler));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> find(ResourceLocation id, boolean toClient) {
        return (Registration<T>) REGISTERED.get((toClient ? "client " : "server ") + id);
    }

    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
