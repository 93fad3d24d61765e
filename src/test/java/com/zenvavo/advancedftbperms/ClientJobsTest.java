/*
 * Drives the client screens, namely the permissions screen opened by "/afcp gui" and the claim
 * map's right-click menu. The single client's current screen is rendered as text lines and buttons
 * are pressed by label. Disabled controls render with "(inactive)" after their label, so a test
 * can check both what is shown and whether it can be used. The client player is always set before
 * a screen opens, because the screen belongs to whoever the client currently is. Outcomes are
 * checked afterwards through chat output, FTB Chunks' claim data and real player actions.
 */
package com.zenvavo.advancedftbperms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.client.gui.ChunkScreen;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ClientJobsTest extends ServerTestBase {
    private static final Minecraft CLIENT = Minecraft.getInstance();

    private static List<String> screen() {
        return CLIENT.render();
    }

    /**
     * Passes when each text appears inside some rendered line. It re-renders for every text and
     * does not check order or whether the texts share a line.
     */
    private static boolean shows(String... texts) {
        return List.of(texts).stream().allMatch(text -> screen().stream().anyMatch(line -> line.contains(text)));
    }

    private static void click(String label) {
        // The failure message carries the whole rendered screen, which shows what labels were
        // there instead.
        assertTrue(CLIENT.click(label), label + " in " + screen());
    }

    private void gui(ServerPlayer player) {
        // Switched before the command so the screen opens on this player's client.
        CLIENT.player = player;
        server.runCommand(player, "/afcp gui");
    }

    /**
     * The owner of chunk 0, 0 gets live controls, while a stranger sees the same screen with every
     * editing control and Save inactive. Cancel stays usable.
     */
    @Test
    void guiOpensForThePlayersChunkEditableForTheOwnerAndReadOnlyForOthers() throws Exception {
        start();
        ServerPlayer owner = owner("gui_owner");
        gui(owner);
        assertEquals("== Chunk Permissions ==", screen().get(0), "the background is drawn once a frame");
        assertTrue(shows("[Public](inactive)  [Players]  [Global]",
                "[Chunk 0, 0: Editable (owner: yes, bypass: no)](inactive)", "[Public mode: OFF]", "[Save]  [Cancel]"), screen().toString());
        gui(server.join("gui_stranger"));
        assertTrue(shows("[Chunk 0, 0: Read-only (owner: no, bypass: no)](inactive)",
                "[Public mode: OFF](inactive)", "[Break blocks: OFF](inactive)  [Place blocks: OFF](inactive)", "[Save](inactive)  [Cancel]"), screen().toString());
    }

    @Test
    void theScreenEditsTabsAndPlayersAndSaveStoresWhatThenDecidesProtection() throws Exception {
        start();
        ServerPlayer owner = owner("screen_owner");
        ServerPlayer friend = server.join("screen_friend");
        // Joining and then leaving makes the name known only through the profile cache, so the
        // later Add exercises the offline lookup.
        server.leave(server.join("screen_gone"));
        gui(owner);
        click("Players");
        click("Add");
        assertTrue(shows("[Type a player name first.](inactive)"));
        CLIENT.type("screen_gone");
        click("Add");
        click("Players");
        assertTrue(shows("[screen_gone (1/1)]"), "added by the server through the profile cache: " + screen());
        CLIENT.type("nobody");
        // Marks the output size so that only the chat produced by this one click is compared.
        int from = out.size();
        click("Add");
        assertEquals(List.of("[screen_owner] AFCP could not resolve player profile: nobody"), out.subList(from, out.size()));
        click("Players");
        assertTrue(shows("[screen_gone (1/1)]"), screen().toString());
        CLIENT.type("screen_friend");
        click("Add");
        CLIENT.type("SCREEN_FRIEND");
        // The duplicate check ignores case, so "SCREEN_FRIEND" is refused and the list stays at
        // two.
        click("Add");
        assertTrue(shows("[That player is already listed.](inactive)", "[screen_friend (2/2)]"), screen().toString());
        // The pager is on screen_friend (2/2), so this toggle applies to the friend. "<" then
        // moves to screen_gone, which Remove drops, leaving screen_friend as 1/1.
        click("Break blocks");
        click("<");
        click("Remove");
        assertTrue(shows("[<](inactive)  [screen_friend (1/1)]  [>](inactive)  [Remove]"), screen().toString());
        click("Public");
        click("Public mode");
        click("Global");
        click("Global public mode");
        click("Use items");
        click("Save");
        assertTrue(out.contains("[screen_owner] AFCP permissions saved for this chunk."));
        assertTrue(shows("[Public mode: ON]"), screen().toString());
        click("Cancel");
        assertEquals(List.of("(no screen open)"), screen());

        assertTrue(friend.destroyBlock(CLAIMED));
        CLIENT.player = owner;
        owner.teleportTo(server.overworld(), new BlockPos(20, 64, 20));
        // Block 20, 64, 20 lies in chunk 1, 1, since 20 >> 4 = 1. This makes it a second claim of
        // the same owner, with no chunk data of its own.
        new ChunkScreen(owner).rightClick(1, 1);
        click("Claim");
        ServerPlayer visitor = server.join("screen_visitor");
        visitor.teleportTo(server.overworld(), new BlockPos(20, 64, 20));
        // The visitor may use items only because the owner's global profile had public mode and
        // "Use items" turned on. Break was never granted, so the next assertion expects a refusal.
        assertTrue(visitor.useItem(), "the owner's global profile opens every claim of the owner");
        assertFalse(visitor.destroyBlock(new BlockPos(20, 64, 20)));
    }

    /**
     * Before a claim, Permissions is inactive and only Claim is offered. After a claim and a force
     * load, Unclaim and Unforce load replace it. Unclaim leaves FTB Chunks with no chunk at all,
     * so getChunk returns null.
     */
    @Test
    void theClaimMapsMenuClaimsOpensPermissionsForceLoadsAndUnclaims() throws Exception {
        start();
        ServerPlayer owner = server.join("map_owner");
        CLIENT.player = owner;
        ChunkDimPos pos = new ChunkDimPos(Level.OVERWORLD, 2, 3);
        new ChunkScreen(owner).rightClick(2, 3);
        assertEquals(List.of("[Permissions](inactive)", "[--------](inactive)", "[Claim]"), screen());
        click("Claim");
        assertEquals(owner.getUUID(), FTBChunksAPI.api().getManager().getChunk(pos).getTeamData().getTeam().getOwner());
        new ChunkScreen(owner).rightClick(2, 3);
        click("Force load");
        assertTrue(FTBChunksAPI.api().getManager().getChunk(pos).getForceLoadedDate() != null);
        new ChunkScreen(owner).rightClick(2, 3);
        assertEquals(List.of("[Permissions]", "[--------](inactive)", "[Unclaim]", "[Unforce load]"), screen());
        click("Permissions");
        assertTrue(shows("[Chunk 2, 3: Editable (owner: yes, bypass: no)](inactive)"), screen().toString());
        new ChunkScreen(owner).rightClick(2, 3);
        click("Unclaim");
        assertEquals(null, FTBChunksAPI.api().getManager().getChunk(pos));
    }
}
