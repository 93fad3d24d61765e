/*
 * Names the eleven chunk actions that permissions can grant; byName matches a constant ignoring
 * case, giving an empty Optional for an unknown name or for null.
 */
package com.zenvavo.advancedftbperms.permission;

import java.util.Arrays;
import java.util.Optional;

public enum ChunkPermissionType {
    BREAK_BLOCK,
    PLACE_BLOCK,
    INTERACT_BLOCK,
    OPEN_CONTAINER,
    USE_DOOR_BUTTON_LEVER,
    INTERACT_ENTITY,
    ATTACK_ENTITY,
    ATTACK_PASSIVE_ENTITY,
    PICKUP_ITEMS,
    DROP_ITEMS,
    USE_ITEM;

    public static Optional<ChunkPermissionType> byName(String name) {
        return Arrays.stream(values())
                .filter(permission -> permission.name().equalsIgnoreCase(name))
                .findFirst();
    }
}
