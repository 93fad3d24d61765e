/*
 * Per-owner public permission settings, made of a public permission set plus a publicModeEnabled
 * switch. ChunkPermissionSavedData stores them by owner UUID and writes them alongside chunk data.
 * Unlike ChunkPermissionData, there are no per-player entries.
 */
package com.zenvavo.advancedftbperms.data;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionSet;

import java.util.UUID;

public class GlobalPermissionData {
    private final UUID ownerId;
    /**
     * Changed in place by callers; load refills it with loadPermissionSet.
     */
    private final ChunkPermissionSet publicPermissions = new ChunkPermissionSet();
    private boolean publicModeEnabled;

    public GlobalPermissionData(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public UUID ownerId() {
        return ownerId;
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
