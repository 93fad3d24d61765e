/*
 * Decides whether a player may do one permission type at a block position in claimed land. decide
 * checks in a fixed order: the addon being off, an unclaimed chunk, ownership and bypass each
 * allow at once; then the player's own grant on the chunk, the chunk's public grants and the claim
 * owner's global public grants are tried. If none matches, config picks DENY or PASS.
 * hasPermission turns this into a boolean, and canEditChunk gates who may change a chunk's
 * settings.
 */
package com.zenvavo.advancedftbperms.permission;

import com.zenvavo.advancedftbperms.AdvancedFTBPermsMod;
import com.zenvavo.advancedftbperms.compat.FTBChunksCompat;
import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.data.ChunkPermissionData;
import com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData;
import com.zenvavo.advancedftbperms.data.GlobalPermissionData;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class PermissionService {
    private PermissionService() {
    }

    public static boolean hasPermission(ServerPlayer player, ServerLevel level, BlockPos pos, ChunkPermissionType permission) {
        // Only DENY refuses, so PASS counts as allowed; with default deny off, an ungranted action
        // still goes through.
        return decide(player, level, pos, permission) != PermissionDecision.DENY;
    }

    public static PermissionDecision decide(ServerPlayer player, ServerLevel level, BlockPos pos, ChunkPermissionType permission) {
        if (!AFCPConfig.ENABLE_ADDON.get()) {
            return PermissionDecision.ALLOW;
        }

        // Block coordinates are floor-divided by 16, so BlockPos(-1, 64, 17) falls in chunk (-1,
        // 1).
        ChunkPos chunkPos = new ChunkPos(pos);
        if (!FTBChunksCompat.isClaimed(level, chunkPos)) {
            return PermissionDecision.ALLOW;
        }

        if (FTBChunksCompat.isOwner(player, level, chunkPos)) {
            return PermissionDecision.ALLOW;
        }

        if (FTBChunksCompat.canBypass(player)) {
            return PermissionDecision.ALLOW;
        }

        ChunkPermissionSavedData savedData = ChunkPermissionSavedData.get(level.getServer());
        // Saved data is keyed by dimension and chunk; with no entry, the chunk-level checks are
        // skipped and the global fallback is tried next.
        Optional<ChunkPermissionData> chunkData = savedData.get(level.dimension(), chunkPos);
        if (chunkData.isPresent()) {
            ChunkPermissionData data = chunkData.get();
            // Null means this player has no entry on the chunk, which differs from an entry that
            // lacks the permission.
            ChunkPermissionSet playerPermissions = data.playerPermissions().get(player.getUUID());
            if (playerPermissions != null && playerPermissions.has(permission)) {
                return PermissionDecision.ALLOW;
            }

            // Public grants count only while public mode is on; a stored set with the mode off is
            // ignored.
            if (data.publicModeEnabled() && data.publicPermissions().has(permission)) {
                return PermissionDecision.ALLOW;
            }
        }

        // Fall back to the claim owner's global public permissions
        Optional<PermissionDecision> globalDecision = FTBChunksCompat.getClaimOwnerId(level, chunkPos)
                .flatMap(ownerId -> savedData.getGlobal(ownerId)
                        .filter(GlobalPermissionData::publicModeEnabled)
                        .filter(data -> data.publicPermissions().has(permission))
                        .map(data -> PermissionDecision.ALLOW));
        if (globalDecision.isPresent()) {
            return globalDecision.get();
        }

        if (AFCPConfig.DEBUG_LOGGING.get()) {
            AdvancedFTBPermsMod.LOGGER.debug("Denied {} for {} at {} {}", permission, player.getGameProfile().getName(), level.dimension().location(), chunkPos);
        }

        // Reached only when no grant matched; the config chooses between a hard deny and leaving
        // the decision open.
        return AFCPConfig.DEFAULT_DENY_BUILD_ACTIONS_IN_CLAIMED_CHUNKS.get() ? PermissionDecision.DENY : PermissionDecision.PASS;
    }

    public static boolean canEditChunk(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        // Bypass is checked first, so it works even when owner management is turned off in config.
        if (FTBChunksCompat.canBypass(player)) {
            return true;
        }
        return AFCPConfig.ALLOW_OWNER_MANAGEMENT.get() && FTBChunksCompat.isOwner(player, level, chunkPos);
    }
}
