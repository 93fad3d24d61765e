/*
 * Gives each test a fresh temporary world folder and records every line the server prints. start
 * writes any config lines to the addon's server config file before the server is built, so they
 * are in place at boot. owner claims chunk 0, 0 through FTB Chunks, so CLAIMED, in that chunk, is
 * protected. UNCLAIMED lies in chunk 2, 2, which no test claims. Tests compare slices of out taken
 * from its size before an action, and command packages that for a single command.
 */
package com.zenvavo.advancedftbperms;

import dev.architectury.networking.NetworkManager;
import dev.ftb.mods.ftbchunks.net.RequestChunkChangePacket;
import dev.ftb.mods.ftblibrary.math.XZ;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.io.TempDir;

// Boots the stand-in server on a fresh world folder, as the example does, and keeps what it prints.
public abstract class ServerTestBase {
    protected static final BlockPos CLAIMED = new BlockPos(1, 64, 1);
    protected static final BlockPos UNCLAIMED = new BlockPos(40, 64, 40);

    @TempDir
    protected Path world;
    /**
     * Shared across any restart within a test, which is why tests slice it by size rather than
     * clearing it.
     */
    protected final List<String> out = new ArrayList<>();
    protected MinecraftServer server;

    protected MinecraftServer start(String... configLines) throws IOException {
        if (configLines.length > 0) {
            Files.createDirectories(world.resolve("serverconfig"));
            // Files.write replaces an existing file, so a second start in the same test sees only
            // its own lines.
            Files.write(world.resolve("serverconfig/advancedftbperms-server.toml"), List.of(configLines));
        }
        server = new MinecraftServer(world, out::add);
        return server;
    }

    // Joins a player who claims chunk 0, 0 of the overworld through FTB Chunks' request.
    protected ServerPlayer owner(String name) {
        ServerPlayer owner = server.join(name);
        // The claim request is sent from the client, so the client must be this player for the
        // claim to be theirs.
        Minecraft.getInstance().player = owner;
        NetworkManager.sendToServer(new RequestChunkChangePacket(RequestChunkChangePacket.ChunkChangeOp.CLAIM,
                Set.of(new XZ(0, 0)), false, Optional.empty()));
        return owner;
    }

    protected List<String> command(ServerPlayer player, String command) {
        int from = out.size();
        server.runCommand(player, command);
        // Copies the lines printed while the command ran, so later output cannot change the
        // returned list.
        return List.copyOf(out.subList(from, out.size()));
    }

    protected static void hold(ServerPlayer player, String item) {
        // Puts a new stack straight into the selected slot, replacing whatever was there.
        player.getInventory().selected = new ItemStack(Item.byName(item));
    }

    protected Entity spawn(Entity entity) {
        server.overworld().entities.add(entity);
        // Returns the entity so that an action can be called on it in one expression.
        return entity;
    }
}
