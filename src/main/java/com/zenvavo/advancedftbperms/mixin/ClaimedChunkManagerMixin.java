/*
 * Lets this addon's permission grants override FTB Chunks' claim protection. The injection runs
 * before ClaimedChunkManagerImpl.shouldPreventInteraction. In a claimed chunk, it forces a false
 * result when PermissionService gives ALLOW for a permission matching the FTB Protection being
 * checked. It never forces a denial: in every other case it returns without setting a value, and
 * FTB's own check proceeds.
 */
package com.zenvavo.advancedftbperms.mixin;

import com.zenvavo.advancedftbperms.compat.FTBChunksCompat;
import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;
import com.zenvavo.advancedftbperms.permission.PermissionDecision;
import com.zenvavo.advancedftbperms.permission.PermissionService;

import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ClaimedChunkManagerImpl.class, remap = false)
public abstract class ClaimedChunkManagerMixin {
    @Inject(method = "shouldPreventInteraction", at = @At("HEAD"), cancellable = true)
    private void advancedftbperms$allowAfcpPermissions(
            Entity actor,
            InteractionHand hand,
            BlockPos pos,
            Protection protection,
            Entity target,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Nothing is overridden while the addon is disabled, or when the actor is not a server
        // player.
        if (!AFCPConfig.ENABLE_ADDON.get() || !(actor instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Entity actions are judged at the target entity's block; other actions are judged at the
        // given position.
        var effectivePos = target == null ? pos : target.blockPosition();
        // Unclaimed chunks are left entirely to FTB Chunks.
        if (!FTBChunksCompat.isClaimed(level, new ChunkPos(effectivePos))) {
            return;
        }

        if (allowsAfcp(player, level, effectivePos, protection)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Maps each Protection to the permissions that can stand in for it, and an ALLOW on any one of
     * them is enough. For example, EDIT_BLOCK passes if either breaking or placing is allowed at
     * pos. Protections not listed return false, leaving the decision to FTB.
     */
    private static boolean allowsAfcp(ServerPlayer player, ServerLevel level, BlockPos pos, Protection protection) {
        if (protection == Protection.EDIT_BLOCK) {
            return explicitlyAllows(player, level, pos, ChunkPermissionType.BREAK_BLOCK)
                    || explicitlyAllows(player, level, pos, ChunkPermissionType.PLACE_BLOCK);
        }
        if (protection == Protection.INTERACT_BLOCK) {
            return explicitlyAllowsAnyBlockAction(player, level, pos);
        }
        // Right-clicking with an item accepts the same broad set of block permissions as block
        // interaction.
        if (protection == Protection.RIGHT_CLICK_ITEM) {
            return explicitlyAllowsAnyBlockAction(player, level, pos);
        }
        if (protection == Protection.EDIT_FLUID) {
            return explicitlyAllows(player, level, pos, ChunkPermissionType.USE_ITEM)
                    || explicitlyAllows(player, level, pos, ChunkPermissionType.PLACE_BLOCK)
                    || explicitlyAllows(player, level, pos, ChunkPermissionType.BREAK_BLOCK);
        }
        if (protection == Protection.INTERACT_ENTITY) {
            return explicitlyAllows(player, level, pos, ChunkPermissionType.INTERACT_ENTITY);
        }
        // Only non-living attacks are mapped here, and ATTACK_PASSIVE_ENTITY plays no part in the
        // override.
        if (protection == Protection.ATTACK_NONLIVING_ENTITY) {
            return explicitlyAllows(player, level, pos, ChunkPermissionType.ATTACK_ENTITY);
        }
        if (protection == Protection.EDIT_AND_INTERACT_BLOCK) {
            return explicitlyAllows(player, level, pos, ChunkPermissionType.BREAK_BLOCK)
                    || explicitlyAllows(player, level, pos, ChunkPermissionType.PLACE_BLOCK)
                    || explicitlyAllowsBlockInteraction(player, level, pos);
        }
        return false;
    }

    private static boolean explicitlyAllowsBlockInteraction(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return explicitlyAllows(player, level, pos, ChunkPermissionType.INTERACT_BLOCK)
                || explicitlyAllows(player, level, pos, ChunkPermissionType.OPEN_CONTAINER)
                || explicitlyAllows(player, level, pos, ChunkPermissionType.USE_DOOR_BUTTON_LEVER);
    }

    private static boolean explicitlyAllowsAnyBlockAction(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return explicitlyAllowsBlockInteraction(player, level, pos)
                || explicitlyAllows(player, level, pos, ChunkPermissionType.USE_ITEM)
                || explicitlyAllows(player, level, pos, ChunkPermissionType.PLACE_BLOCK)
                || explicitlyAllows(player, level, pos, ChunkPermissionType.BREAK_BLOCK);
    }

    /**
     * The full decision is compared against ALLOW rather than calling hasPermission, so only an
     * ALLOW decision lifts FTB's protection; any other PermissionDecision leaves it in force.
     */
    private static boolean explicitlyAllows(ServerPlayer player, ServerLevel level, BlockPos pos, ChunkPermissionType permission) {
        return PermissionService.decide(player, level, pos, permission) == PermissionDecision.ALLOW;
    }
}
