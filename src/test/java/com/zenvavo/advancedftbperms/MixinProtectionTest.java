/*
 * Checks how the addon's answer combines with FTB Chunks' own protection check. A player the addon
 * allows gets through. When the addon passes, FTB Chunks' refusal stands without the addon's
 * denial message. With the addon switched off, FTB Chunks still guards the claim. The last test
 * grants each permission publicly on its own and collects every FTB Chunks protection the visitor
 * is then let through, comparing that set with the expected one.
 */
package com.zenvavo.advancedftbperms;

import static dev.ftb.mods.ftbchunks.api.Protection.ATTACK_NONLIVING_ENTITY;
import static dev.ftb.mods.ftbchunks.api.Protection.EDIT_AND_INTERACT_BLOCK;
import static dev.ftb.mods.ftbchunks.api.Protection.EDIT_BLOCK;
import static dev.ftb.mods.ftbchunks.api.Protection.EDIT_FLUID;
import static dev.ftb.mods.ftbchunks.api.Protection.INTERACT_BLOCK;
import static dev.ftb.mods.ftbchunks.api.Protection.INTERACT_ENTITY;
import static dev.ftb.mods.ftbchunks.api.Protection.RIGHT_CLICK_ITEM;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

class MixinProtectionTest extends ServerTestBase {
    @Test
    void afcpAllowedPlayersPassFtbChunksProtectionAndOthersMeetItsAnswer() throws Exception {
        // With default deny off, the addon does not refuse a stranger itself, so FTB Chunks
        // decides.
        start("defaultDenyBuildActionsInClaimedChunks = false");
        ServerPlayer owner = owner("mixin_owner");
        ServerPlayer friend = server.join("mixin_friend");
        ServerPlayer admin = server.join("mixin_admin");
        server.op(admin);
        ServerPlayer stranger = server.join("mixin_stranger");
        command(owner, "/afcp player allow mixin_friend BREAK_BLOCK");

        assertFalse(stranger.destroyBlock(CLAIMED), "AFCP passes, FTB Chunks' answer stands");
        // The addon's action-bar message is absent because the refusal came from FTB Chunks.
        assertFalse(out.contains("[mixin_stranger] (action bar) You don't have permission to do that in this chunk."));
        assertTrue(friend.destroyBlock(CLAIMED));
        assertTrue(admin.destroyBlock(CLAIMED));
        assertTrue(owner.destroyBlock(CLAIMED));
    }

    @Test
    void withTheAddonOffFtbChunksStillRefusesStrangers() throws Exception {
        start("enableAddon = false");
        ServerPlayer owner = owner("off_owner");
        ServerPlayer stranger = server.join("off_stranger");

        assertFalse(stranger.destroyBlock(CLAIMED));
        assertFalse(out.contains("[off_stranger] (action bar) You don't have permission to do that in this chunk."));
        assertTrue(owner.destroyBlock(CLAIMED));
    }

    @Test
    void eachAfcpPermissionOpensItsFtbChunksProtections() throws Exception {
        start();
        ServerPlayer owner = owner("mapping_owner");
        ServerPlayer visitor = server.join("mapping_visitor");
        command(owner, "/afcp public enable");
        // The two sets differ in EDIT_BLOCK and EDIT_FLUID. Breaking and placing open both, while
        // the three block-use permissions do not.
        Set<Protection> blockActions = EnumSet.of(EDIT_BLOCK, INTERACT_BLOCK, RIGHT_CLICK_ITEM, EDIT_FLUID, EDIT_AND_INTERACT_BLOCK);
        Set<Protection> blockUse = EnumSet.of(INTERACT_BLOCK, RIGHT_CLICK_ITEM, EDIT_AND_INTERACT_BLOCK);
        Map<ChunkPermissionType, Set<Protection>> expected = Map.of(
                ChunkPermissionType.BREAK_BLOCK, blockActions,
                ChunkPermissionType.PLACE_BLOCK, blockActions,
                ChunkPermissionType.INTERACT_BLOCK, blockUse,
                ChunkPermissionType.OPEN_CONTAINER, blockUse,
                ChunkPermissionType.USE_DOOR_BUTTON_LEVER, blockUse,
                ChunkPermissionType.USE_ITEM, EnumSet.of(INTERACT_BLOCK, RIGHT_CLICK_ITEM, EDIT_FLUID),
                ChunkPermissionType.INTERACT_ENTITY, EnumSet.of(INTERACT_ENTITY),
                ChunkPermissionType.ATTACK_ENTITY, EnumSet.of(ATTACK_NONLIVING_ENTITY),
                ChunkPermissionType.ATTACK_PASSIVE_ENTITY, EnumSet.noneOf(Protection.class));
        // Iteration order of Map.of is unspecified, so each permission is denied again after its
        // probe. That way no grant leaks into the next entry. ATTACK_PASSIVE_ENTITY expects an
        // empty set: it opens none of FTB Chunks' protections.
        for (var entry : expected.entrySet()) {
            command(owner, "/afcp public allow " + entry.getKey());
            Set<Protection> opened = EnumSet.noneOf(Protection.class);
            for (Protection protection : Protection.values()) {
                if (!FTBChunksAPI.api().getManager().shouldPreventInteraction(visitor, InteractionHand.MAIN_HAND, CLAIMED, protection, null)) {
                    opened.add(protection);
                }
            }
            assertEquals(entry.getValue(), opened, entry.getKey().toString());
            command(owner, "/afcp public deny " + entry.getKey());
        }
    }
}
