// Stand-in for FTB Chunks' claim map: opened by a player on their dimension, as their team; admin mode for ops.
// rightClick clicks one chunk's button with the right mouse button.
package dev.ftb.mods.ftbchunks.client.gui;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftbchunks.client.map.MapDimension;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.server.level.ServerPlayer;

public class ChunkScreen extends BaseScreen {
    private final MapDimension dimension;
    private final Team openedAs;
    private final ChunkScreenPanel panel = new ChunkScreenPanel(this);

    public ChunkScreen(ServerPlayer player) {
        this.dimension = new MapDimension(player.serverLevel().dimension());
        this.openedAs = new Team(player.getUUID());
        panel.isAdminEnabled = player.hasPermissions(2);
    }

    public MapDimension getDimension() {
        return dimension;
    }

    public Team getOpenedAs() {
        return openedAs;
    }

    public void rightClick(int chunkX, int chunkZ) {
        MapChunk chunk = new MapChunk(FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(dimension.dimension, chunkX, chunkZ)));
        panel.new ChunkButton(new XZ(chunkX, chunkZ), chunk).onClicked(MouseButton.RIGHT);
    }
}
