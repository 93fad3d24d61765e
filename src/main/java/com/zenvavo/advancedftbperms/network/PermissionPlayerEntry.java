/*
 * One player row in a snapshot: UUID, display name and the permission types granted. These are
 * encoded in that order as a raw UUID, a string of at most 64 characters and an enum set. Both
 * player lists of OpenChunkPermissionsPayload use these methods, and writing a longer name fails
 * the packet.
 */
package com.zenvavo.advancedftbperms.network;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public record PermissionPlayerEntry(UUID playerId, String name, EnumSet<ChunkPermissionType> permissions) {
    private static final int MAX_NAME_LENGTH = 64;

    public static PermissionPlayerEntry decode(FriendlyByteBuf buf) {
        UUID playerId = buf.readUUID();
        String name = buf.readUtf(MAX_NAME_LENGTH);
        EnumSet<ChunkPermissionType> permissions = buf.readEnumSet(ChunkPermissionType.class);
        return new PermissionPlayerEntry(playerId, name, permissions);
    }

    public static void encode(FriendlyByteBuf buf, PermissionPlayerEntry entry) {
        buf.writeUUID(entry.playerId());
        buf.writeUtf(entry.name(), MAX_NAME_LENGTH);
        buf.writeEnumSet(entry.permissions(), ChunkPermissionType.class);
    }
}
