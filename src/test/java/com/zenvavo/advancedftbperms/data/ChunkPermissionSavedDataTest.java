/*
 * Checks that saved chunk permission data comes back unchanged after an NBT save and load. It
 * saves a Nether chunk at (-3, 7) with public mode on, one public permission and one visitor
 * permission, plus an owner's global record with public mode and one public permission. Before
 * loading, the test adds an unknown permission name to the saved tag, and load must skip that name
 * without losing the rest of the chunk.
 */
package com.zenvavo.advancedftbperms.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ChunkPermissionSavedDataTest {
    @Test
    void savedAndLoadedBackKeepsChunksAndGlobalsAndSkipsUnknownPermissions() {
        UUID visitor = UUID.randomUUID();
        UUID owner = UUID.randomUUID();
        ChunkPermissionSavedData data = new ChunkPermissionSavedData();
        ChunkPermissionData chunk = data.getOrCreate(Level.NETHER, new ChunkPos(-3, 7));
        chunk.setPublicModeEnabled(true);
        chunk.publicPermissions().allow(ChunkPermissionType.OPEN_CONTAINER);
        chunk.permissionsFor(visitor).allow(ChunkPermissionType.BREAK_BLOCK);
        GlobalPermissionData global = data.getOrCreateGlobal(owner);
        global.setPublicModeEnabled(true);
        global.publicPermissions().allow(ChunkPermissionType.USE_ITEM);

        CompoundTag tag = data.save(new CompoundTag(), null);
        // NBT list type 10 means compound tags and 8 means string tags. Only one chunk was
        // created, so index 0 is that chunk.
        CompoundTag chunkTag = (CompoundTag) tag.getList("chunks", 10).get(0);
        ListTag publicList = chunkTag.getList("publicPermissions", 8);
        // getList returns the list stored in the tag, so this extra name reaches load. The public
        // set must still come back as OPEN_CONTAINER alone.
        publicList.add(StringTag.valueOf("FLY"));
        ChunkPermissionSavedData loaded = ChunkPermissionSavedData.load(tag, null);

        ChunkPermissionData loadedChunk = loaded.get(Level.NETHER, new ChunkPos(-3, 7)).orElseThrow();
        assertTrue(loadedChunk.publicModeEnabled());
        assertEquals(Set.of(ChunkPermissionType.OPEN_CONTAINER), loadedChunk.publicPermissions().asSet());
        assertEquals(Set.of(ChunkPermissionType.BREAK_BLOCK), loadedChunk.playerPermissions().get(visitor).asSet());
        GlobalPermissionData loadedGlobal = loaded.getGlobal(owner).orElseThrow();
        assertTrue(loadedGlobal.publicModeEnabled());
        assertEquals(Set.of(ChunkPermissionType.USE_ITEM), loadedGlobal.publicPermissions().asSet());
        // The same coordinates in the Overworld must have no record, which shows that the
        // dimension is part of the key.
        assertTrue(loaded.get(Level.OVERWORLD, new ChunkPos(-3, 7)).isEmpty());
    }
}
