// Stand-in for FTB Chunks' RequestChunkChangePacket: a client's request to claim, unclaim or (un)force-load chunks
// in its dimension, for its own team, or for the given team in admin mode (ops only).
package dev.ftb.mods.ftbchunks.net;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftblibrary.math.XZ;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record RequestChunkChangePacket(ChunkChangeOp action, Set<XZ> chunks, boolean tryAdminChanges, Optional<UUID> teamId) {
    public void handle(ServerPlayer player) {
        boolean admin = tryAdminChanges && player.hasPermissions(2);
        UUID team = admin ? teamId.orElse(player.getUUID()) : player.getUUID();
        for (XZ pos : chunks) {
            boolean done = FTBChunksAPI.api().getManager()
                    .change(new ChunkDimPos(player.serverLevel().dimension(), pos.x(), pos.z()), action, team, admin);
            player.displayClientMessage(Component.literal(action + " chunk " + pos.x() + ", " + pos.z() + ": " + (done ? "done" : "refused")), false);
        }
    }

    public enum ChunkChangeOp {
        CLAIM, UNCLAIM, LOAD, UNLOAD
    }
}
