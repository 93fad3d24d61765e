/*
 * Mutable set of chunk permission types backed by an EnumSet; allow and deny add or remove one
 * type each, and asSet hands out an unmodifiable copy so callers cannot alter the internal set.
 */
package com.zenvavo.advancedftbperms.permission;

import java.util.EnumSet;
import java.util.Set;

public class ChunkPermissionSet {
    private final EnumSet<ChunkPermissionType> permissions;

    public ChunkPermissionSet() {
        this.permissions = EnumSet.noneOf(ChunkPermissionType.class);
    }

    /**
     * The incoming set is copied, so later changes to the caller's set do not reach this object.
     */
    public ChunkPermissionSet(Set<ChunkPermissionType> permissions) {
        // EnumSet.copyOf cannot infer the enum type from an empty non-EnumSet collection
        this.permissions = permissions.isEmpty()
                ? EnumSet.noneOf(ChunkPermissionType.class)
                : EnumSet.copyOf(permissions);
    }

    public void allow(ChunkPermissionType permission) {
        permissions.add(permission);
    }

    public void deny(ChunkPermissionType permission) {
        permissions.remove(permission);
    }

    public boolean has(ChunkPermissionType permission) {
        return permissions.contains(permission);
    }

    public void clear() {
        permissions.clear();
    }

    public boolean isEmpty() {
        return permissions.isEmpty();
    }

    /**
     * The snapshot is fixed when taken: later allow or deny calls are not reflected in it.
     */
    public Set<ChunkPermissionType> asSet() {
        return Set.copyOf(permissions);
    }
}
