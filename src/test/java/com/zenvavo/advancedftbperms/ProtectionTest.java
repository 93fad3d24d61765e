/*
 * Runs the game's real actions against the claim at chunk 0, 0 and checks the addon's decisions. A
 * stranger is refused every action with an action-bar message, while the owner is allowed. Ops,
 * bypassing players and players granted a permission are let through, and public grants need
 * public mode. PermissionService.decide is checked directly for its order of answers.
 * Passive-entity attacks need their own permission. Repeated denial messages are throttled per
 * permission.
 */
package com.zenvavo.advancedftbperms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;
import com.zenvavo.advancedftbperms.permission.PermissionDecision;
import com.zenvavo.advancedftbperms.permission.PermissionService;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ProtectionTest extends ServerTestBase {
    /**
     * The text that follows the "[name] " prefix on a denial line in the captured output.
     */
    private static final String DENIED = "(action bar) You don't have permission to do that in this chunk.";

    // Each protected action, as the game carries it out for a player at the claimed spot.
    private List<Predicate<ServerPlayer>> actions() {
        // The chest gives the use-on-block action a container to open. It is placed each time the
        // list is built.
        server.overworld().setBlock(new BlockPos(2, 64, 2), net.minecraft.world.level.block.Block.byName("chest"));
        return List.of(
                player -> player.destroyBlock(CLAIMED),
                player -> {
                    hold(player, "stone");
                    return player.place(new BlockPos(3, 64, 3));
                },
                player -> {
                    hold(player, "stick");
                    return player.useItemOn(new BlockPos(2, 64, 2));
                },
                player -> {
                    hold(player, "stick");
                    return player.useItem();
                },
                player -> player.interactOn(spawn(EntityType.byName("cow").create(server.overworld(), CLAIMED))),
                player -> player.attack(spawn(EntityType.byName("minecart").create(server.overworld(), CLAIMED))),
                player -> {
                    // A new apple is dropped for every pickup, so the owner's attempt still finds
                    // one after the stranger's.
                    spawn(new ItemEntity(server.overworld(), CLAIMED, new ItemStack(Item.byName("apple"))));
                    return player.pickUp();
                },
                player -> {
                    hold(player, "stick");
                    return player.drop();
                });
    }

    @Test
    void everyActionInAClaimIsDeniedToAStrangerWithAMessageAndAllowedToTheOwner() throws Exception {
        start();
        ServerPlayer owner = owner("deny_owner");
        ServerPlayer stranger = server.join("deny_stranger");
        for (Predicate<ServerPlayer> action : actions()) {
            // Only output from this action onward goes into the assertion messages and the message
            // check.
            int from = out.size();
            assertFalse(action.test(stranger), out.subList(from, out.size()).toString());
            assertTrue(out.subList(from, out.size()).contains("[deny_stranger] " + DENIED), out.subList(from, out.size()).toString());
            assertTrue(action.test(owner), out.subList(from, out.size()).toString());
        }
        // The last action tossed a stick, and a refused toss leaves it in the stranger's hand.
        assertEquals("stick", stranger.getMainHandItem().toString(), "a denied toss gives the item back");
        // 40 >> 4 = 2, so UNCLAIMED lies in chunk 2, 2, which no test claims.
        stranger.teleportTo(server.overworld(), UNCLAIMED);
        hold(stranger, "stone");
        assertTrue(stranger.place(UNCLAIMED) && stranger.destroyBlock(UNCLAIMED));
    }

    @Test
    void opsBypassingPlayersAndThoseAPermissionNamesAreLetThrough() throws Exception {
        start();
        ServerPlayer owner = owner("allow_owner");
        ServerPlayer op = server.join("allow_op");
        server.op(op);
        assertTrue(op.destroyBlock(CLAIMED));
        ServerPlayer bypasser = server.join("allow_bypasser");
        assertFalse(bypasser.destroyBlock(CLAIMED));
        FTBChunksAPI.api().getManager().toggleBypassProtection(bypasser.getUUID());
        assertTrue(bypasser.destroyBlock(CLAIMED));

        ServerPlayer friend = server.join("allow_friend");
        command(owner, "/afcp player allow allow_friend BREAK_BLOCK");
        assertTrue(friend.destroyBlock(CLAIMED));
        ServerPlayer visitor = server.join("allow_visitor");
        command(owner, "/afcp public allow PLACE_BLOCK");
        hold(visitor, "stone");
        // Granting PLACE_BLOCK publicly does nothing until public mode is enabled on the same
        // chunk.
        assertFalse(visitor.place(CLAIMED), "public permissions wait for public mode");
        command(owner, "/afcp public enable");
        assertTrue(visitor.place(CLAIMED));
        BlockPos chest = new BlockPos(2, 64, 2);
        server.overworld().setBlock(chest, net.minecraft.world.level.block.Block.byName("chest"));
        // Even with PLACE_BLOCK granted, using a chest while holding stone is refused. While
        // sneaking, the same click places the stone instead, which PLACE_BLOCK covers.
        assertFalse(visitor.useItemOn(chest), "holding a block opens no chest that the permissions keep shut");
        visitor.shiftKeyDown = true;
        assertTrue(visitor.useItemOn(chest), "sneaking, the held block is placed beside the chest");
    }

    @Test
    void decideAnswersInOrderOwnerAdminPlayerPublicGlobalThenTheDefault() throws Exception {
        // Admin bypass is off, so the op gets PASS, not ALLOW. Default deny is off, so a missing
        // permission also passes rather than denies.
        start("adminBypass = false", "requiredOpLevelForAdmin = 4", "defaultDenyBuildActionsInClaimedChunks = false");
        ServerPlayer owner = owner("order_owner");
        ServerPlayer op = server.join("order_op");
        server.op(op);
        ServerPlayer visitor = server.join("order_visitor");
        var level = server.overworld();
        assertEquals(PermissionDecision.ALLOW, PermissionService.decide(owner, level, CLAIMED, ChunkPermissionType.BREAK_BLOCK));
        assertEquals(PermissionDecision.PASS, PermissionService.decide(op, level, CLAIMED, ChunkPermissionType.BREAK_BLOCK), "adminBypass off");
        // An unclaimed chunk is always allowed.
        assertEquals(PermissionDecision.ALLOW, PermissionService.decide(visitor, level, UNCLAIMED, ChunkPermissionType.BREAK_BLOCK));

        var data = com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData.get(server);
        var global = data.getOrCreateGlobal(owner.getUUID());
        global.publicPermissions().allow(ChunkPermissionType.USE_ITEM);
        // A global public grant counts only once the owner's global public mode is on.
        assertEquals(PermissionDecision.PASS, PermissionService.decide(visitor, level, CLAIMED, ChunkPermissionType.USE_ITEM), "global mode off");
        global.setPublicModeEnabled(true);
        assertEquals(PermissionDecision.ALLOW, PermissionService.decide(visitor, level, CLAIMED, ChunkPermissionType.USE_ITEM));
        hold(visitor, "stick");
        // The visitor has no DROP_ITEMS, and the addon's PASS leaves the toss to FTB Chunks, which
        // lets it happen.
        assertTrue(visitor.drop(), "a PASS is not a denial");

        server.stop();
        // The restart reuses the same world folder, and the new config file replaces the old one.
        // With the addon off, decide allows even a claimed break.
        start("enableAddon = false");
        assertEquals(PermissionDecision.ALLOW, PermissionService.decide(server.join("order_visitor"), server.overworld(), CLAIMED, ChunkPermissionType.BREAK_BLOCK));
    }

    @Test
    void attacksOnPassiveLivingEntitiesNeedTheirOwnPermission() throws Exception {
        start();
        ServerPlayer owner = owner("attack_owner");
        ServerPlayer visitor = server.join("attack_visitor");
        command(owner, "/afcp public enable");
        command(owner, "/afcp public allow ATTACK_PASSIVE_ENTITY");
        // The cow is passive and living, so it is allowed. The zombie is not passive, and the
        // minecart is not living; neither is covered by ATTACK_PASSIVE_ENTITY.
        assertTrue(visitor.attack(spawn(EntityType.byName("cow").create(server.overworld(), CLAIMED))));
        assertFalse(visitor.attack(spawn(EntityType.byName("zombie").create(server.overworld(), CLAIMED))));
        assertFalse(visitor.attack(spawn(EntityType.byName("minecart").create(server.overworld(), CLAIMED))));
    }

    /**
     * The default cooldown is 40 ticks, which the debug output reports. Breaking at tick 0
     * messages. Breaking at tick 39 is held back, but USE_ITEM has its own cooldown and messages.
     * At tick 40 the break cooldown has ended and it messages again, giving 3.
     */
    @Test
    void repeatedDenialsAreHeldBackForTheCooldownPerPermission() throws Exception {
        start();
        owner("cooldown_owner");
        ServerPlayer stranger = server.join("cooldown_stranger");
        stranger.destroyBlock(CLAIMED);
        server.tick(39);
        stranger.destroyBlock(CLAIMED);
        stranger.useItem();
        server.tick(1);
        stranger.destroyBlock(CLAIMED);
        assertEquals(3, out.stream().filter(line -> line.equals("[cooldown_stranger] " + DENIED)).count());
    }
}
