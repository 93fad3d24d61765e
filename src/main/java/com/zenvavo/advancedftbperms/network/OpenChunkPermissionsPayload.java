/*
 * Holds the full server snapshot of one chunk's permission state, which opens or refreshes the
 * client editor: location, claim flags, chunk and global public settings, the chunk's player
 * entries and the online players. decode reads exactly the fields encode writes, in the same
 * order. Both permission sets use the FriendlyByteBuf enum-set encoding, which is based on
 * constant ordinals, so client and server need the same ChunkPermissionType constants in the same
 * order.
 */
package com.zenvavo.advancedftbperms.network;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChunkPermissionsPayload(
        String dimension,
        int chunkX,
        int chunkZ,
        boolean ftbChunksLoaded,
        boolean claimed,
        boolean owner,
        boolean bypass,
        boolean canEdit,
        boolean publicModeEnabled,
        EnumSet<ChunkPermissionType> publicPermissions,
        boolean globalPublicModeEnabled,
        EnumSet<ChunkPermissionType> globalPublicPermissions,
        List<PermissionPlayerEntry> playerEntries,
        List<PermissionPlayerEntry> onlinePlayers) implements CustomPacketPayload {
    public static final Type<OpenChunkPermissionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("advancedftbperms", "open_chunk_permissions"));
    /**
     * The encoder lambda receives the payload first and the buffer second, while the static encode
     * takes the buffer first, so the lambda calls the instance method encodeMember.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChunkPermissionsPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encodeMember(buf),
            buf -> decode(buf));

    private static final int MAX_DIMENSION_LENGTH = 128;
    /**
     * Caps each of the two player lists. It bounds both how many entries are written and how many
     * a reader will allocate and parse.
     */
    private static final int MAX_PLAYER_ENTRIES = 128;

    public static OpenChunkPermissionsPayload decode(FriendlyByteBuf buf) {
        String dimension = buf.readUtf(MAX_DIMENSION_LENGTH);
        int chunkX = buf.readVarInt();
        int chunkZ = buf.readVarInt();
        boolean ftbChunksLoaded = buf.readBoolean();
        boolean claimed = buf.readBoolean();
        boolean owner = buf.readBoolean();
        boolean bypass = buf.readBoolean();
        boolean canEdit = buf.readBoolean();
        boolean publicModeEnabled = buf.readBoolean();
        EnumSet<ChunkPermissionType> publicPermissions = buf.readEnumSet(ChunkPermissionType.class);
        boolean globalPublicModeEnabled = buf.readBoolean();
        EnumSet<ChunkPermissionType> globalPublicPermissions = buf.readEnumSet(ChunkPermissionType.class);
        List<PermissionPlayerEntry> playerEntries = readEntries(buf);
        List<PermissionPlayerEntry> onlinePlayers = readEntries(buf);
        return new OpenChunkPermissionsPayload(
                dimension,
                chunkX,
                chunkZ,
                ftbChunksLoaded,
                claimed,
                owner,
                bypass,
                canEdit,
                publicModeEnabled,
                publicPermissions,
                globalPublicModeEnabled,
                globalPublicPermissions,
                playerEntries,
                onlinePlayers);
    }

    public static void encode(FriendlyByteBuf buf, OpenChunkPermissionsPayload payload) {
        buf.writeUtf(payload.dimension(), MAX_DIMENSION_LENGTH);
        buf.writeVarInt(payload.chunkX());
        buf.writeVarInt(payload.chunkZ());
        buf.writeBoolean(payload.ftbChunksLoaded());
        buf.writeBoolean(payload.claimed());
        buf.writeBoolean(payload.owner());
        buf.writeBoolean(payload.bypass());
        buf.writeBoolean(payload.canEdit());
        buf.writeBoolean(payload.publicModeEnabled());
        buf.writeEnumSet(payload.publicPermissions(), ChunkPermissionType.class);
        buf.writeBoolean(payload.globalPublicModeEnabled());
        buf.writeEnumSet(payload.globalPublicPermissions(), ChunkPermissionType.class);
        writeEntries(buf, payload.playerEntries());
        writeEntries(buf, payload.onlinePlayers());
    }

    public void encodeMember(FriendlyByteBuf buf) {
        encode(buf, this);
    }

    static List<PermissionPlayerEntry> readEntries(FriendlyByteBuf buf) {
        // The count is clamped to 128 before use, so an oversized count cannot size the list
        // beyond that. Lists written by writeEntries never send more than 128 anyway.
        int size = Math.min(buf.readVarInt(), MAX_PLAYER_ENTRIES);
        List<PermissionPlayerEntry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(PermissionPlayerEntry.decode(buf));
        }
        return entries;
    }

    static void writeEntries(FriendlyByteBuf buf, List<PermissionPlayerEntry> entries) {
        // Only the first 128 entries are written, and the count is reduced to match so the reader
        // stays aligned. For a list of 200 names sorted by buildSnapshot, the 72 that sort last
        // are not sent.
        int size = Math.min(entries.size(), MAX_PLAYER_ENTRIES);
        buf.writeVarInt(size);
        for (int i = 0; i < size; i++) {
            PermissionPlayerEntry.encode(buf, entries.get(i));
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
