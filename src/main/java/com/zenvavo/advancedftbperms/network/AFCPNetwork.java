/*
 * Wires the mod's chunk-permission packets: one server-to-client snapshot that opens the editing
 * screen, and three client-to-server requests that ask for a chunk's snapshot, add a player by
 * name, or save edited settings. Each server handler first turns the dimension string into a
 * loaded level. Where a handler changes data, it checks the claim and the player's edit right
 * before writing to the shared ChunkPermissionSavedData. On every path that finds the level, a
 * fresh snapshot from buildSnapshot goes back to the same player, so the client screen is redrawn
 * from server state. On the client, the snapshot is handed to the screen class through reflection.
 */
package com.zenvavo.advancedftbperms.network;

import com.mojang.authlib.GameProfile;
import com.zenvavo.advancedftbperms.compat.FTBChunksCompat;
import com.zenvavo.advancedftbperms.data.ChunkPermissionData;
import com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData;
import com.zenvavo.advancedftbperms.data.GlobalPermissionData;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionSet;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;
import com.zenvavo.advancedftbperms.permission.PermissionService;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class AFCPNetwork {
    /**
     * Version string handed to the registrar for all four payloads registered below.
     */
    private static final String NETWORK_VERSION = "1";

    private AFCPNetwork() {
    }

    /**
     * Each registration pairs a payload type and its stream codec with a handler. The direction
     * method decides which side may receive it, so the snapshot is handled only on the client and
     * the three requests only on the server.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION);
        registrar.playToClient(
                OpenChunkPermissionsPayload.TYPE,
                OpenChunkPermissionsPayload.STREAM_CODEC,
                AFCPNetwork::handleOpenOnClient);
        registrar.playToServer(
                RequestChunkPermissionsPayload.TYPE,
                RequestChunkPermissionsPayload.STREAM_CODEC,
                AFCPNetwork::handleRequestOnServer);
        registrar.playToServer(
                AddPlayerPermissionsPayload.TYPE,
                AddPlayerPermissionsPayload.STREAM_CODEC,
                AFCPNetwork::handleAddPlayerOnServer);
        registrar.playToServer(
                SaveChunkPermissionsPayload.TYPE,
                SaveChunkPermissionsPayload.STREAM_CODEC,
                AFCPNetwork::handleSaveOnServer);
    }

    /**
     * Opens the editor for the chunk the player stands in, in the player's current level, by
     * sending a snapshot; the client reacts in handleOpenOnClient.
     */
    public static void openFor(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, buildSnapshot(player, player.serverLevel(), player.chunkPosition()));
    }

    private static void handleOpenOnClient(OpenChunkPermissionsPayload payload, IPayloadContext context) {
        // The screen is opened from the context's queued work rather than inside the handler call
        // itself.
        context.enqueueWork(() -> openClientScreen(payload));
    }

    private static void handleSaveOnServer(SaveChunkPermissionsPayload payload, IPayloadContext context) {
        // A request whose context player is not a ServerPlayer is ignored without any reply.
        if (context.player() instanceof ServerPlayer player) {
            saveFromClient(player, payload);
        }
    }

    private static void handleRequestOnServer(RequestChunkPermissionsPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            // The dimension comes from the client as text. An id that fails to parse or names no
            // loaded level gives null and only a chat message, since no snapshot can be built
            // without a level.
            ServerLevel level = resolveLevel(player.getServer(), payload.dimension());
            if (level == null) {
                player.displayClientMessage(Component.literal("Unknown AFCP dimension: " + payload.dimension()), false);
                return;
            }
            // No claim or edit check is made here; the snapshot reports claimed and canEdit so the
            // client can tell what it may change.
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, new ChunkPos(payload.chunkX(), payload.chunkZ())));
        }
    }

    private static void handleAddPlayerOnServer(AddPlayerPermissionsPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            addPlayerEntry(player, payload);
        }
    }

    private static void openClientScreen(OpenChunkPermissionsPayload payload) {
        // Looked up by name so this class does not link against client code.
        try {
            // Because the class and method are looked up by name, a missing class or a missing
            // public static open(OpenChunkPermissionsPayload) surfaces as
            // ReflectiveOperationException, rethrown below as IllegalStateException.
            Class<?> opener = Class.forName("com.zenvavo.advancedftbperms.client.gui.ChunkPermissionsScreen");
            Method open = opener.getMethod("open", OpenChunkPermissionsPayload.class);
            open.invoke(null, payload);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to open AFCP permissions screen", exception);
        }
    }

    /**
     * Builds one chunk's state as seen by this player: stored chunk settings, the claim owner's
     * global settings, flags from FTB Chunks, the chunk's player entries and every online player.
     * Missing stored data is reported as public mode off with empty permission sets and no
     * entries, so a chunk never edited still gets a complete snapshot.
     */
    private static OpenChunkPermissionsPayload buildSnapshot(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        ChunkPermissionSavedData savedData = ChunkPermissionSavedData.get(level.getServer());
        Optional<ChunkPermissionData> optionalData = savedData.get(level.dimension(), chunkPos);

        boolean ftbLoaded = FTBChunksCompat.isFTBChunksLoaded();
        boolean claimed = FTBChunksCompat.isClaimed(level, chunkPos);
        boolean owner = FTBChunksCompat.isOwner(player, level, chunkPos);
        boolean bypass = FTBChunksCompat.canBypass(player);
        // Edit rights are reported only for claimed chunks. For an unclaimed chunk canEdit is
        // false whatever PermissionService would answer, matching the save and add handlers, which
        // reject unclaimed chunks first.
        boolean canEdit = claimed && PermissionService.canEditChunk(player, level, chunkPos);
        EnumSet<ChunkPermissionType> publicPermissions = optionalData
                .map(data -> copyPermissions(data.publicPermissions()))
                .orElseGet(() -> EnumSet.noneOf(ChunkPermissionType.class));
        boolean publicMode = optionalData.map(ChunkPermissionData::publicModeEnabled).orElse(false);
        // Global settings are keyed by the claim owner's id. With no owner id, or no stored global
        // data for it, the global part falls back to off and empty.
        Optional<GlobalPermissionData> globalData = FTBChunksCompat.getClaimOwnerId(level, chunkPos)
                .flatMap(savedData::getGlobal);
        EnumSet<ChunkPermissionType> globalPublicPermissions = globalData
                .map(data -> copyPermissions(data.publicPermissions()))
                .orElseGet(() -> EnumSet.noneOf(ChunkPermissionType.class));
        boolean globalPublicMode = globalData.map(GlobalPermissionData::publicModeEnabled).orElse(false);
        // Names are looked up per entry, with the UUID text as the fallback, so a player unknown
        // to both the player list and the profile cache is shown by UUID. The entries are then
        // sorted by name, ignoring case.
        List<PermissionPlayerEntry> playerEntries = optionalData.map(data -> data.playerPermissions().entrySet().stream()
                .map(entry -> new PermissionPlayerEntry(entry.getKey(),
                        playerName(level.getServer(), entry.getKey().toString(), entry.getKey()),
                        copyPermissions(entry.getValue())))
                .sorted(Comparator.comparing(PermissionPlayerEntry::name, String.CASE_INSENSITIVE_ORDER))
                .toList()).orElseGet(List::of);
        // Online players are offered as candidates with empty permission sets, sorted by name
        // ignoring case; this list may include players already in playerEntries.
        List<PermissionPlayerEntry> onlinePlayers = level.getServer().getPlayerList().getPlayers().stream()
                .map(online -> new PermissionPlayerEntry(
                        online.getUUID(),
                        online.getGameProfile().getName(),
                        EnumSet.noneOf(ChunkPermissionType.class)))
                .sorted(Comparator.comparing(PermissionPlayerEntry::name, String.CASE_INSENSITIVE_ORDER))
                .toList();

        return new OpenChunkPermissionsPayload(
                level.dimension().location().toString(),
                chunkPos.x,
                chunkPos.z,
                ftbLoaded,
                claimed,
                owner,
                bypass,
                canEdit,
                publicMode,
                publicPermissions,
                globalPublicMode,
                globalPublicPermissions,
                playerEntries,
                onlinePlayers);
    }

    /**
     * Replaces, rather than merges, the chunk's stored settings with what the client sent.
     */
    private static void saveFromClient(ServerPlayer player, SaveChunkPermissionsPayload payload) {
        ServerLevel level = resolveLevel(player.getServer(), payload.dimension());
        if (level == null) {
            player.displayClientMessage(Component.literal("Unknown AFCP dimension: " + payload.dimension()), false);
            return;
        }

        ChunkPos targetChunk = new ChunkPos(payload.chunkX(), payload.chunkZ());
        // Both the claim check and the edit check run before any saved data is fetched, so a
        // rejected request leaves storage untouched and gets a fresh snapshot that brings the
        // client back in line with the server.
        if (!FTBChunksCompat.isClaimed(level, targetChunk)) {
            player.displayClientMessage(Component.literal("This chunk is not claimed by FTB Chunks."), false);
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }
        if (!PermissionService.canEditChunk(player, level, targetChunk)) {
            player.displayClientMessage(Component.literal("Only the claim owner or an admin can edit AFCP permissions here."), false);
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }

        ChunkPermissionSavedData savedData = ChunkPermissionSavedData.get(level.getServer());
        ChunkPermissionData data = savedData.getOrCreate(level.dimension(), targetChunk);
        data.setPublicModeEnabled(payload.publicModeEnabled());
        // Clearing first makes the payload the full new set: a type absent from the payload is
        // revoked, not left as it was.
        data.publicPermissions().clear();
        payload.publicPermissions().forEach(data.publicPermissions()::allow);

        // Global settings are written only when the chunk has a claim owner id; otherwise the
        // global fields in the payload are dropped.
        FTBChunksCompat.getClaimOwnerId(level, targetChunk).ifPresent(ownerId -> {
            GlobalPermissionData globalData = savedData.getOrCreateGlobal(ownerId);
            globalData.setPublicModeEnabled(payload.globalPublicModeEnabled());
            globalData.publicPermissions().clear();
            payload.globalPublicPermissions().forEach(globalData.publicPermissions()::allow);
        });

        // Player entries are rebuilt from the payload alone, so a player the client left out loses
        // their entry for this chunk. An entry sent with an empty set still reaches
        // permissionsFor.
        data.playerPermissions().clear();
        for (PermissionPlayerEntry entry : payload.playerEntries()) {
            ChunkPermissionSet target = data.permissionsFor(entry.playerId());
            entry.permissions().forEach(target::allow);
        }
        // Marks the saved data as changed after all edits, including any global ones.
        savedData.setDirty();

        player.displayClientMessage(Component.literal("AFCP permissions saved for this chunk."), false);
        PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
    }

    /**
     * Adds a player, given by name, to the chunk's entries with nothing granted yet. It runs the
     * same dimension, claim and edit checks as saving.
     */
    private static void addPlayerEntry(ServerPlayer player, AddPlayerPermissionsPayload payload) {
        ServerLevel level = resolveLevel(player.getServer(), payload.dimension());
        if (level == null) {
            player.displayClientMessage(Component.literal("Unknown AFCP dimension: " + payload.dimension()), false);
            return;
        }

        ChunkPos targetChunk = new ChunkPos(payload.chunkX(), payload.chunkZ());
        if (!FTBChunksCompat.isClaimed(level, targetChunk)) {
            player.displayClientMessage(Component.literal("This chunk is not claimed by FTB Chunks."), false);
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }
        if (!PermissionService.canEditChunk(player, level, targetChunk)) {
            player.displayClientMessage(Component.literal("Only the claim owner or an admin can edit AFCP permissions here."), false);
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }

        // Surrounding spaces are trimmed. A blank name is ignored without a message, but the
        // snapshot is still sent again.
        String requestedName = payload.playerName().trim();
        if (requestedName.isEmpty()) {
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }

        // The name is resolved only through the server's profile cache, so a player the cache does
        // not know cannot be added this way. A profile without an id is treated as unresolved.
        Optional<GameProfile> profile = level.getServer().getProfileCache().get(requestedName);
        if (profile.isEmpty() || profile.get().getId() == null) {
            player.displayClientMessage(Component.literal("AFCP could not resolve player profile: " + requestedName), false);
            PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
            return;
        }

        ChunkPermissionSavedData savedData = ChunkPermissionSavedData.get(level.getServer());
        ChunkPermissionData data = savedData.getOrCreate(level.dimension(), targetChunk);
        // The returned set is not used; the call is made for its effect on the chunk data, which
        // setDirty then marks for saving.
        data.permissionsFor(profile.get().getId());
        savedData.setDirty();
        PacketDistributor.sendToPlayer(player, buildSnapshot(player, level, targetChunk));
    }

    private static EnumSet<ChunkPermissionType> copyPermissions(ChunkPermissionSet set) {
        // EnumSet.copyOf on a general collection throws for an empty one, so the empty case builds
        // a fresh empty set instead. Either way the result is a new set, separate from the stored
        // one.
        return set.isEmpty() ? EnumSet.noneOf(ChunkPermissionType.class) : EnumSet.copyOf(set.asSet());
    }

    /**
     * Prefers the live name of an online player, then the profile cache by UUID, then the given
     * fallback.
     */
    private static String playerName(MinecraftServer server, String fallback, UUID playerId) {
        ServerPlayer online = server.getPlayerList().getPlayer(playerId);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        Optional<GameProfile> profile = server.getProfileCache().get(playerId);
        return profile.map(GameProfile::getName).orElse(fallback);
    }

    private static ServerLevel resolveLevel(MinecraftServer server, String dimension) {
        // tryParse returns null for text that is not a valid resource location, and getLevel
        // returns null for a well-formed id with no loaded level, so callers get the same null in
        // both cases.
        ResourceLocation dimensionId = ResourceLocation.tryParse(dimension);
        if (dimensionId == null) {
            return null;
        }
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, dimensionId));
    }
}
