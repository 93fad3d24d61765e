/*
 * Network payload carrying the full permission settings for one chunk: its dimension id and chunk
 * coordinates, the chunk's public mode flag and public permission set, the claim-wide global
 * public mode flag and set, and the list of per-player entries. decode and encode read and write
 * these fields in one fixed order, so any field added or reordered in one must be mirrored in the
 * other. Player entries are written with OpenChunkPermissionsPayload's list helpers, so both
 * payloads share one entry format.
 */
package com.zenvavo.advancedftbperms.network;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SaveChunkPermissionsPayload(
        String dimension,
        int chunkX,
        int chunkZ,
        boolean publicModeEnabled,
        EnumSet<ChunkPermissionType> publicPermissions,
        boolean globalPublicModeEnabled,
        EnumSet<ChunkPermissionType> globalPublicPermissions,
        List<PermissionPlayerEntry> playerEntries
) implements CustomPacketPayload {
    public static final Type<SaveChunkPermissionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("advancedftbperms", "save_chunk_permissions")
    );

    /**
     * The codec pairs the instance encoder with the static decoder, in the shape
     * CustomPacketPayload.codec expects.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveChunkPermissionsPayload> STREAM_CODEC =
            CustomPacketPayload.codec(SaveChunkPermissionsPayload::encodeMember, SaveChunkPermissionsPayload::decode);
    /**
     * Caps the dimension string on both write and read, so an overlong id fails instead of being
     * cut short.
     */
    private static final int MAX_DIMENSION_LENGTH = 128;

    /**
     * Arguments are evaluated left to right, which matches the write order in encode field by
     * field.
     */
    public static SaveChunkPermissionsPayload decode(FriendlyByteBuf buf) {
        return new SaveChunkPermissionsPayload(
                buf.readUtf(MAX_DIMENSION_LENGTH),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readBoolean(),
                buf.readEnumSet(ChunkPermissionType.class),
                buf.readBoolean(),
                buf.readEnumSet(ChunkPermissionType.class),
                OpenChunkPermissionsPayload.readEntries(buf)
        );
    }

    public static void encode(FriendlyByteBuf buf, SaveChunkPermissionsPayload payload) {
        buf.writeUtf(payload.dimension(), MAX_DIMENSION_LENGTH);
        buf.writeVarInt(payload.chunkX());
        buf.writeVarInt(payload.chunkZ());
        buf.writeBoolean(payload.publicModeEnabled());
        buf.writeEnumSet(payload.publicPermissions(), ChunkPermissionType.class);
        buf.writeBoolean(payload.globalPublicModeEnabled());
        buf.writeEnumSet(payload.globalPublicPermissions(), ChunkPermissionType.class);
        OpenChunkPermissionsPayload.writeEntries(buf, payload.playerEntries());
    }

    /**
     * Adapter letting the static encode act as the per-instance writer the codec needs.
     */
    public void encodeMember(FriendlyByteBuf buf) {
        encode(buf, this);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
