/*
 * Holds one chunk's permission overrides: a per-player permission set keyed by UUID and a public
 * set gated by publicModeEnabled. ChunkPermissionSavedData creates and stores these, keyed by
 * dimension and chunk position. Callers change them in place through the returned sets and map.
 */
package com.zenvavo.advancedftbperms.data;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionSet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkPermissionData {
    private final ResourceKey<Level> dimension;
    private final ChunkPos chunkPos;
    /**
     * The live map is returned by playerPermissions(), so callers' edits go straight into saved
     * state.
     */
    private final Map<UUID, ChunkPermissionSet> playerPermissions = new HashMap<>();
    private final ChunkPermissionSet publicPermissions = new ChunkPermissionSet();
    /**
     * Defaults to false, so a new entry starts with public permissions switched off.
     */
    private boolean publicModeEnabled;

    public ChunkPermissionData(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        this.dimension = dimension;
        this.chunkPos = chunkPos;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ChunkPos chunkPos() {
        return chunkPos;
    }

    public Map<UUID, ChunkPermissionSet> playerPermissions() {
        return playerPermissions;
    }

    /**
     * Adds an empty set on the first lookup, so even a read for an unknown player leaves an entry
     * that will later be saved.
     */
    public ChunkPermissionSet permissionsFor(UUID playerId) {
        return playerPermissions.computeIfAbsent(playerId, ignored -> new ChunkPermissionSet());
    }

    public ChunkPermissionSet publicPermissions() {
        return publicPermissions;
    }

    public boolean publicModeEnabled() {
        return publicModeEnabled;
    }

    public void setPublicModeEnabled(boolean publicModeEnabled) {
        this.publicModeEnabled = publicModeEnabled;
    }
}
