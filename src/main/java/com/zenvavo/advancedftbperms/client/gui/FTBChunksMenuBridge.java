/*
 * Builds the right-click context menu for a chunk on the FTB Chunks map and turns its choices into
 * network requests. openChunkMenu acts only when the button belongs to a ChunkScreen, and reads
 * the chunk's claim and force-load state. It offers a permissions entry that sends this mod's
 * RequestChunkPermissionsPayload. It also offers claim or unclaim and force-load actions that send
 * FTB Chunks' own RequestChunkChangePacket.
 */
package com.zenvavo.advancedftbperms.client.gui;

import com.zenvavo.advancedftbperms.network.RequestChunkPermissionsPayload;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbchunks.client.gui.ChunkScreen;
import dev.ftb.mods.ftbchunks.client.gui.ChunkScreenPanel;
import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftbchunks.net.RequestChunkChangePacket;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FTBChunksMenuBridge {
    private FTBChunksMenuBridge() {
    }

    public static void openChunkMenu(Button button, XZ chunkPos, MapChunk chunk) {
        if (!(button.getGui() instanceof ChunkScreen chunkScreen)) {
            return;
        }

        // A null chunk counts as unclaimed and not force-loaded.
        boolean claimed = chunk != null && chunk.getTeam().isPresent();
        boolean forceLoaded = chunk != null && chunk.getForceLoadedDate().isPresent();
        List<ContextMenuItem> items = new ArrayList<>();
        items.add(new ContextMenuItem(Component.translatable("advancedftbperms.ftb_menu.permissions"), Color4I.LIGHT_BLUE,
                ignored -> requestPermissions(chunkScreen, chunkPos)).setEnabled(claimed));
        items.add(ContextMenuItem.separator());

        if (claimed) {
            items.add(new ContextMenuItem(Component.translatable("advancedftbperms.ftb_menu.unclaim"), Color4I.LIGHT_RED,
                    ignored -> changeChunk(button, chunkScreen, chunkPos, RequestChunkChangePacket.ChunkChangeOp.UNCLAIM)));
        } else {
            items.add(new ContextMenuItem(Component.translatable("advancedftbperms.ftb_menu.claim"), Color4I.LIGHT_GREEN,
                    ignored -> changeChunk(button, chunkScreen, chunkPos, RequestChunkChangePacket.ChunkChangeOp.CLAIM)));
        }

        // Force-load is offered only on claimed chunks, as a load or an unload request depending
        // on the current state.
        if (claimed) {
            items.add(new ContextMenuItem(Component.translatable(forceLoaded
                    ? "advancedftbperms.ftb_menu.unforce_load"
                    : "advancedftbperms.ftb_menu.force_load"),
                    Color4I.rgb(0xFFFF55),
                    ignored -> changeChunk(button, chunkScreen, chunkPos,
                            forceLoaded
                                    ? RequestChunkChangePacket.ChunkChangeOp.UNLOAD
                                    : RequestChunkChangePacket.ChunkChangeOp.LOAD)));
        }

        button.getGui().openContextMenu(items);
    }

    /**
     * Identifies the chunk by its dimension's resource location string plus the chunk x and z.
     */
    private static void requestPermissions(ChunkScreen chunkScreen, XZ chunkPos) {
        PacketDistributor.sendToServer(new RequestChunkPermissionsPayload(
                chunkScreen.getDimension().dimension.location().toString(),
                chunkPos.x(),
                chunkPos.z()));
    }

    private static void changeChunk(Button button,
                                    ChunkScreen chunkScreen,
                                    XZ chunkPos,
                                    RequestChunkChangePacket.ChunkChangeOp op) {
        // Admin mode comes from the parent ChunkScreenPanel's flag; any other parent means false.
        boolean adminMode = button.getParent() instanceof ChunkScreenPanel panel && panel.isAdminEnabled;
        // The team the map was opened as, if any, is passed along; a null opened-as team becomes
        // an empty Optional.
        Optional<UUID> teamId = Optional.ofNullable(chunkScreen.getOpenedAs()).map(Team::getTeamId);
        // Sends a single-chunk request through Architectury's network manager.
        NetworkManager.sendToServer(new RequestChunkChangePacket(op, Set.of(chunkPos), adminMode, teamId));
    }
}
