// Stand-in for NeoForge's PacketDistributor: the one local client is bound to a player (Minecraft.getInstance().player).
// A payload is written through its codec, read back on the other side and handed to its registered handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Payloads for any other player are dropped; NeoForge sends them over that player's
        // connection.
        if (player == Minecraft.getInstance().player) {
            deliver(payload, player, true);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, Minecraft.getInstance().player, false);
    }

    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, ServerPlayer player, boolean toClient) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.find(payload.type().id(), toClient);
        if (registration == null) {
            throw new IllegalStateException("No handler registered for " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        registration.codec().encode(buffer, typed);
        registration.handler().handle(registration.codec().decode(buffer), () -> player);
    }
}
