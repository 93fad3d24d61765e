/*
 * Persists all chunk and per-owner global permission data in the overworld's data storage under
 * one name. Chunk entries sit in a map keyed by the lowercase dimension id plus the packed chunk
 * position; global entries are keyed by owner UUID. save writes both maps as NBT lists along with
 * a data version. load rebuilds them, skipping malformed entries and permission names it doesn't
 * recognise.
 */
package com.zenvavo.advancedftbperms.data;

import com.zenvavo.advancedftbperms.AdvancedFTBPermsMod;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionSet;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ChunkPermissionSavedData extends SavedData {
    /**
     * Storage name for the data; existing saves are found only under this exact name.
     */
    public static final String DATA_NAME = "advancedftbperms_chunk_permissions";
    /**
     * Written on every save; load only warns when it sees a higher version and still reads the
     * data.
     */
    public static final int DATA_VERSION = 2;

    /**
     * Keyed by the string from key(), so two lookups for the same dimension and position share one
     * entry.
     */
    private final Map<String, ChunkPermissionData> chunks = new HashMap<>();
    private final Map<UUID, GlobalPermissionData> globals = new HashMap<>();

    public ChunkPermissionSavedData() {
    }

    /**
     * Always stored on the overworld, so one instance covers every dimension. The Factory builds
     * an empty instance when nothing is stored yet and uses load otherwise. The null third
     * argument means no data-fixer type is applied.
     */
    public static ChunkPermissionSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ChunkPermissionSavedData::new, ChunkPermissionSavedData::load, null),
                DATA_NAME
        );
    }

    /**
     * Stores a new empty entry when none exists; get reads without adding one.
     */
    public ChunkPermissionData getOrCreate(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        return chunks.computeIfAbsent(key(dimension, chunkPos), ignored -> new ChunkPermissionData(dimension, chunkPos));
    }

    public Optional<ChunkPermissionData> get(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        return Optional.ofNullable(chunks.get(key(dimension, chunkPos)));
    }

    public GlobalPermissionData getOrCreateGlobal(UUID ownerId) {
        return globals.computeIfAbsent(ownerId, GlobalPermissionData::new);
    }

    public Optional<GlobalPermissionData> getGlobal(UUID ownerId) {
        return Optional.ofNullable(globals.get(ownerId));
    }

    public int chunkCount() {
        return chunks.size();
    }

    public int globalCount() {
        return globals.size();
    }

    /**
     * Live view of the map's values, not a copy.
     */
    public Collection<ChunkPermissionData> allChunks() {
        return chunks.values();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("dataVersion", DATA_VERSION);

        ListTag chunkList = new ListTag();
        for (ChunkPermissionData chunkData : chunks.values()) {
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.putString("dimension", chunkData.dimension().location().toString());
            // Packed with ChunkPos.toLong and unpacked in load by new ChunkPos(long).
            chunkTag.putLong("chunkPos", chunkData.chunkPos().toLong());
            chunkTag.putBoolean("publicModeEnabled", chunkData.publicModeEnabled());
            chunkTag.put("publicPermissions", savePermissionSet(chunkData.publicPermissions()));

            ListTag players = new ListTag();
            // Writes every stored player entry, including empty sets left by permissionsFor
            // lookups.
            chunkData.playerPermissions().forEach((playerId, permissions) -> {
                CompoundTag playerTag = new CompoundTag();
                playerTag.putUUID("uuid", playerId);
                playerTag.put("permissions", savePermissionSet(permissions));
                players.add(playerTag);
            });
            chunkTag.put("players", players);
            chunkList.add(chunkTag);
        }
        tag.put("chunks", chunkList);

        ListTag globalList = new ListTag();
        for (GlobalPermissionData globalData : globals.values()) {
            CompoundTag globalTag = new CompoundTag();
            globalTag.putUUID("owner", globalData.ownerId());
            globalTag.putBoolean("publicModeEnabled", globalData.publicModeEnabled());
            globalTag.put("publicPermissions", savePermissionSet(globalData.publicPermissions()));
            globalList.add(globalTag);
        }
        tag.put("globals", globalList);

        return tag;
    }

    public static ChunkPermissionSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ChunkPermissionSavedData savedData = new ChunkPermissionSavedData();
        // getInt returns 0 for a missing key, so data without a version loads as version 0 without
        // a warning.
        int dataVersion = tag.getInt("dataVersion");
        if (dataVersion > DATA_VERSION) {
            AdvancedFTBPermsMod.LOGGER.warn("Loading newer AFCP data version {} with reader version {}", dataVersion, DATA_VERSION);
        }

        // getList returns an empty list when the key is missing or holds other element types, so
        // an absent section loads as nothing.
        ListTag chunkList = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (Tag rawChunkTag : chunkList) {
            if (!(rawChunkTag instanceof CompoundTag chunkTag)) {
                continue;
            }

            // tryParse returns null for malformed ids, and that entry alone is skipped instead of
            // failing the whole load.
            ResourceLocation dimensionId = ResourceLocation.tryParse(chunkTag.getString("dimension"));
            if (dimensionId == null) {
                AdvancedFTBPermsMod.LOGGER.warn("Skipping AFCP chunk data with invalid dimension '{}'", chunkTag.getString("dimension"));
                continue;
            }

            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimensionId);
            ChunkPos chunkPos = new ChunkPos(chunkTag.getLong("chunkPos"));
            ChunkPermissionData chunkData = new ChunkPermissionData(dimension, chunkPos);
            chunkData.setPublicModeEnabled(chunkTag.getBoolean("publicModeEnabled"));
            loadPermissionSet(chunkTag.getList("publicPermissions", Tag.TAG_STRING), chunkData.publicPermissions());

            ListTag players = chunkTag.getList("players", Tag.TAG_COMPOUND);
            for (Tag rawPlayerTag : players) {
                // Player entries without a UUID are dropped without a warning.
                if (!(rawPlayerTag instanceof CompoundTag playerTag) || !playerTag.hasUUID("uuid")) {
                    continue;
                }

                UUID playerId = playerTag.getUUID("uuid");
                loadPermissionSet(playerTag.getList("permissions", Tag.TAG_STRING), chunkData.permissionsFor(playerId));
            }

            // Rebuilds the key with key(), so if the list repeats a dimension and position, the
            // later entry replaces the earlier one.
            savedData.chunks.put(key(dimension, chunkPos), chunkData);
        }

        ListTag globalList = tag.getList("globals", Tag.TAG_COMPOUND);
        for (Tag rawGlobalTag : globalList) {
            // Global entries without an owner UUID are dropped without a warning.
            if (!(rawGlobalTag instanceof CompoundTag globalTag) || !globalTag.hasUUID("owner")) {
                continue;
            }

            UUID ownerId = globalTag.getUUID("owner");
            GlobalPermissionData globalData = new GlobalPermissionData(ownerId);
            globalData.setPublicModeEnabled(globalTag.getBoolean("publicModeEnabled"));
            loadPermissionSet(globalTag.getList("publicPermissions", Tag.TAG_STRING), globalData.publicPermissions());
            // A repeated owner UUID likewise keeps the last entry.
            savedData.globals.put(ownerId, globalData);
        }

        return savedData;
    }

    /**
     * Writes enum constant names sorted alphabetically, so equal sets always produce identical NBT
     * whatever the set's iteration order.
     */
    private static ListTag savePermissionSet(ChunkPermissionSet set) {
        ListTag list = new ListTag();
        set.asSet().stream()
                .map(Enum::name)
                .sorted()
                .map(StringTag::valueOf)
                .forEach(list::add);
        return list;
    }

    private static void loadPermissionSet(ListTag list, ChunkPermissionSet target) {
        // Clears first so loading replaces the set rather than merging into it.
        target.clear();
        for (Tag tag : list) {
            // Names that byName doesn't recognise are skipped, so they disappear on the next save.
            ChunkPermissionType.byName(tag.getAsString()).ifPresent(target::allow);
        }
    }

    /**
     * Lowercases the dimension id with Locale.ROOT so the key doesn't depend on the server's
     * locale. For example, overworld chunk (0, 1) packs to 4294967296, giving
     * "minecraft:overworld:4294967296".
     */
    private static String key(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        return dimension.location().toString().toLowerCase(Locale.ROOT) + ":" + chunkPos.toLong();
    }
}
