/*
 * Checks the addon's server side. It boots with config read from the world folder, registers its
 * four network payloads, and offers the /afcp subcommands with their completions. The check and
 * debug reports, the public and player editing commands and the error replies are covered too.
 * Results are read from captured chat lines and from ChunkPermissionSavedData. The last test
 * builds a second server on the same folder to show that claims and permissions are kept across a
 * restart.
 */
package com.zenvavo.advancedftbperms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class ServerJobsTest extends ServerTestBase {
    @Test
    void modBootsWithConfigFromTheWorldPayloadsCommandsAndHandlers() throws Exception {
        // Both values are written before boot. The cooldown is read back as 7, but the test
        // expects 2 for the written 9.
        start("messageCooldownTicks = 7", "requiredOpLevelForAdmin = 9");
        assertEquals(7, AFCPConfig.MESSAGE_COOLDOWN_TICKS.get());
        assertEquals(2, AFCPConfig.REQUIRED_OP_LEVEL_FOR_ADMIN.get());
        // The rewritten file gains the mod's comments and the keys that were not written, such as
        // enableAddon.
        String written = Files.readString(world.resolve("serverconfig/advancedftbperms-server.toml"));
        assertTrue(written.contains("# Master switch for Advanced FTB Chunk Permissions.\nenableAddon = true"), written);
        assertTrue(ModList.get().isLoaded("advancedftbperms") && ModList.get().isLoaded("ftbchunks"));
        for (String payload : List.of("open_chunk_permissions", "request_chunk_permissions", "add_player_permissions", "save_chunk_permissions")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("advancedftbperms", payload);
            // A payload counts as registered when it is found in either direction.
            assertTrue(PayloadRegistrar.find(id, true) != null || PayloadRegistrar.find(id, false) != null, payload);
        }
        ServerPlayer owner = owner("boot_owner");
        // Suggestions come back in this fixed order, not sorted.
        assertEquals(List.of("check", "gui", "debug", "public", "player"), server.suggest(owner, "/afcp "));
        ServerPlayer stranger = server.join("boot_stranger");
        assertFalse(stranger.destroyBlock(CLAIMED));
    }

    @Test
    void checkAndDebugReportChunkClaimOwnerPermissionsAndConfig() throws Exception {
        start();
        ServerPlayer owner = owner("check_owner");
        command(owner, "/afcp public allow OPEN_CONTAINER");
        List<String> check = command(owner, "/afcp check");
        assertTrue(check.containsAll(List.of("[check_owner] Chunk: 0, 0", "[check_owner] Claimed: true", "[check_owner] Owner: true",
                "[check_owner] Bypass/admin: false", "[check_owner] Public mode: false", "[check_owner] Public permissions: [OPEN_CONTAINER]")), check.toString());
        List<String> debug = command(owner, "/afcp debug");
        assertTrue(debug.containsAll(List.of("[check_owner] Integration: FTB Chunks loaded; reflection API bridge active.",
                "[check_owner] Chunks with AFCP data: 1", "[check_owner] Config messageCooldownTicks: 40")), debug.toString());
    }

    @Test
    void publicCommandsEditTheClaimedChunkAndCompletePermissionNames() throws Exception {
        start();
        ServerPlayer owner = owner("public_owner");
        assertEquals(List.of("[public_owner] Public permissions enabled for this chunk."), command(owner, "/afcp public enable"));
        // Permission names are matched ignoring case, so "use_item" denies the "USE_ITEM" grant,
        // leaving only BREAK_BLOCK.
        command(owner, "/afcp public allow break_block");
        command(owner, "/afcp public allow USE_ITEM");
        command(owner, "/afcp public deny use_item");
        var data = ChunkPermissionSavedData.get(server).get(Level.OVERWORLD, new ChunkPos(0, 0)).orElseThrow();
        assertTrue(data.publicModeEnabled());
        assertEquals(Set.of(ChunkPermissionType.BREAK_BLOCK), data.publicPermissions().asSet());
        command(owner, "/afcp public disable");
        // The object fetched earlier reflects the disable, so the command changed the stored
        // record itself.
        assertFalse(data.publicModeEnabled());
        // Completion matches the prefix "p" ignoring case and lists matches in enum order.
        assertEquals(List.of("PLACE_BLOCK", "PICKUP_ITEMS"), server.suggest(owner, "/afcp public deny p"));
    }

    @Test
    void playerCommandsAllowDenyAndClearAPlayersPermissions() throws Exception {
        start();
        ServerPlayer owner = owner("player_owner");
        ServerPlayer friend = server.join("player_friend");
        command(owner, "/afcp player allow player_friend BREAK_BLOCK");
        command(owner, "/afcp player allow player_friend PLACE_BLOCK");
        command(owner, "/afcp player deny player_friend PLACE_BLOCK");
        var data = ChunkPermissionSavedData.get(server).get(Level.OVERWORLD, new ChunkPos(0, 0)).orElseThrow();
        assertEquals(Set.of(ChunkPermissionType.BREAK_BLOCK), data.playerPermissions().get(friend.getUUID()).asSet());
        assertTrue(friend.destroyBlock(CLAIMED));
        assertEquals(List.of("[player_owner] Cleared AFCP permissions for player_friend in this chunk."), command(owner, "/afcp player clear player_friend"));
        // Clear removes the player's entry entirely rather than leaving an empty set.
        assertFalse(data.playerPermissions().containsKey(friend.getUUID()));
        assertFalse(friend.destroyBlock(CLAIMED));
    }

    @Test
    void commandErrorsReachThePlayer() throws Exception {
        // With owner management off, even the claim owner is refused. The op's errors then show
        // which reply each kind of bad input gets, including an unclaimed chunk.
        start("allowOwnerManagement = false");
        ServerPlayer owner = owner("error_owner");
        ServerPlayer stranger = server.join("error_stranger");
        assertEquals(List.of("[error_owner] Only the claim owner or an admin can edit AFCP permissions here."), command(owner, "/afcp public enable"));
        assertEquals(List.of("[error_stranger] Only the claim owner or an admin can edit AFCP permissions here."), command(stranger, "/afcp public enable"));
        server.op(stranger);
        assertEquals(List.of("[error_stranger] Unknown permission: FLY"), command(stranger, "/afcp public allow FLY"));
        assertEquals(List.of("[error_stranger] No player was found"), command(stranger, "/afcp player clear nobody"));
        stranger.teleportTo(server.overworld(), UNCLAIMED);
        assertEquals(List.of("[error_stranger] This chunk is not claimed by FTB Chunks."), command(stranger, "/afcp public enable"));
    }

    @Test
    void permissionsAndClaimsSurviveARestart() throws Exception {
        start();
        ServerPlayer owner = owner("restart_owner");
        server.join("restart_friend");
        command(owner, "/afcp player allow restart_friend BREAK_BLOCK");
        server.stop();

        // A new server on the same world folder, sharing the output list, has to read the claim
        // and the friend's grant back from disk.
        MinecraftServer restarted = new MinecraftServer(world, out::add);
        ServerPlayer friend = restarted.join("restart_friend");
        assertTrue(friend.destroyBlock(CLAIMED));
        assertFalse(restarted.join("restart_stranger").destroyBlock(CLAIMED));
    }
}
