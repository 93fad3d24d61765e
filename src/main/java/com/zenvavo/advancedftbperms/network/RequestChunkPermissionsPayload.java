/*
 * Asks the server for a snapshot of the chunk at the given coordinates in the named dimension.
 * AFCPNetwork answers with an OpenChunkPermissionsPayload or, for an unknown dimension, only a
 * chat message. On the wire go the dimension id, capped at 128 characters, then the chunk x and z
 * as varints; decode reads them in the order encode writes them.
 */
package com.zenvavo.advancedftbperms.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestChunkPermissionsPayload(String dimension, int chunkX, int chunkZ) implements CustomPacketPayload {
    public static final Type<RequestChunkPermissionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("advancedftbperms", "request_chunk_permissions"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestChunkPermissionsPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encodeMember(buf),
            buf -> decode(buf));

    private static final int MAX_DIMENSION_LENGTH = 128;

    public static RequestChunkPermissionsPayload decode(FriendlyByteBuf buf) {
        return new RequestChunkPermissionsPayload(
                buf.readUtf(MAX_DIMENSION_LENGTH),
                buf.readVarInt(),
                buf.readVarInt());
    }

    public static void encode(FriendlyByteBuf buf, RequestChunkPermissionsPayload payload) {
        buf.writeUtf(payload.dimension(), MAX_DIMENSION_LENGTH);
        buf.writeVarInt(payload.chunkX());
        buf.writeVarInt(payload.chunkZ());
    }

    public void encodeMember(FriendlyByteBuf buf) {
        encode(buf, this);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
