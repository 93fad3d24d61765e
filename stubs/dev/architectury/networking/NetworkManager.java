// Stand-in for Architectury's NetworkManager: the local client's chunk-change request reaches the server at once.
package dev.architectury.networking;

import dev.ftb.mods.ftbchunks.net.RequestChunkChangePacket;

import net.minecraft.client.Minecraft;

public final class NetworkManager {
    private NetworkManager() {
    }

    public static void sendToServer(RequestChunkChangePacket packet) {
        packet.handle(Minecraft.getInstance().player);
    }
}
