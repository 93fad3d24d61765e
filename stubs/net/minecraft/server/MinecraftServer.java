// Stand-in for Minecraft 1.21.1's MinecraftServer: the host that the example and the tests boot on a world folder.
// It loads the mods once per JVM, reads their server configs from <world>/serverconfig, has the overworld and the
// nether, offline-mode players, ops, commands and game time, and writes dirty saved data back on stop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public class MinecraftServer {
    private final Consumer<String> out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Set<UUID> ops = new HashSet<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path world, Consumer<String> out) {
        this.out = out;
        ModLoader.loadMods();
        ModLoader.loadServerConfigs(world.resolve("serverconfig"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, world.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, world.resolve("DIM-1/data")));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Every op gets level 4 here, whereas Minecraft uses the level stored with each op's entry.
     */
    public int getProfilePermissions(GameProfile profile) {
        return ops.contains(profile.getId()) ? 4 : 0;
    }

    public void say(String line) {
        out.accept(line);
    }

    /**
     * Only advances the game time, unlike a real server tick, which also updates levels, entities
     * and players.
     */
    public void tick(int ticks) {
        tickCount += ticks;
    }

    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        profileCache.add(profile);
        ServerPlayer player = new ServerPlayer(this, profile, overworld(), new BlockPos(0, 64, 0));
        playerList.getPlayers().add(player);
        say(name + " joined the game");
        return player;
    }

    public void leave(ServerPlayer player) {
        playerList.getPlayers().remove(player);
        say(player.getGameProfile().getName() + " left the game");
    }

    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public void runCommand(ServerPlayer player, String command) {
        try {
            commands.execute(withoutSlash(command), player.createCommandSourceStack());
        } catch (CommandSyntaxException exception) {
            player.displayClientMessage(Component.literal(exception.getMessage()), false);
        }
    }

    public List<String> suggest(ServerPlayer player, String command) {
        List<String> suggestions = commands.suggest(withoutSlash(command), player.createCommandSourceStack());
        say("[" + player.getGameProfile().getName() + "] suggestions: " + String.join(", ", suggestions));
        return suggestions;
    }

    private static String withoutSlash(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }

    public void stop() {
        levels.values().forEach(level -> level.getDataStorage().save());
        say("Server stopped; world saved");
    }
}
