/*
 * Carries a client request to add a named player to one chunk's permission list, with the chunk
 * given by dimension id and chunk coordinates; the server handles it in
 * AFCPNetwork.addPlayerEntry. The stream codec delegates to encode and decode, which must keep the
 * same field order: dimension, x, z, name.
 */
package com.zenvavo.advancedftbperms.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AddPlayerPermissionsPayload(String dimension, int chunkX, int chunkZ, String playerName) implements CustomPacketPayload {
    public static final Type<AddPlayerPermissionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("advancedftbperms", "add_player_permissions"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AddPlayerPermissionsPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encodeMember(buf),
            buf -> decode(buf));

    /**
     * The length caps apply on both sides: writeUtf refuses a longer string and readUtf rejects
     * one. A dimension over 128 characters or a name over 64 fails the packet.
     */
    private static final int MAX_DIMENSION_LENGTH = 128;
    private static final int MAX_PLAYER_NAME_LENGTH = 64;

    public static AddPlayerPermissionsPayload decode(FriendlyByteBuf buf) {
        return new AddPlayerPermissionsPayload(
                buf.readUtf(MAX_DIMENSION_LENGTH),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readUtf(MAX_PLAYER_NAME_LENGTH));
    }

    public static void encode(FriendlyByteBuf buf, AddPlayerPermissionsPayload payload) {
        buf.writeUtf(payload.dimension(), MAX_DIMENSION_LENGTH);
        buf.writeVarInt(payload.chunkX());
        buf.writeVarInt(payload.chunkZ());
        buf.writeUtf(payload.playerName(), MAX_PLAYER_NAME_LENGTH);
    }

    public void encodeMember(FriendlyByteBuf buf) {
        encode(buf, this);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
