// Stand-in for Minecraft 1.21.1's CommandSourceStack: a player running a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * There is always a player here, so getPlayerOrException never throws, and broadcastToOps is
 * ignored, unlike the real stack.
 */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() {
        return player;
    }

    public MinecraftServer getServer() {
        return player.getServer();
    }

    public boolean hasPermission(int level) {
        return player.hasPermissions(level);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        player.displayClientMessage(message.get(), false);
    }
}
