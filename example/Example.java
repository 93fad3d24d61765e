// The example: does the host's part for the mod. It starts the stand-in server on a world folder and turns each line
// read from standard input into what a player or the game does; 20 ticks of game time pass after every line.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import dev.ftb.mods.ftbchunks.client.gui.ChunkScreen;
import dev.ftb.mods.ftbchunks.net.RequestChunkChangePacket;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.architectury.networking.NetworkManager;

import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

public final class Example {
    private Example() {
    }

    /**
     * Loads the mods, then boots the server on the world folder given as the first argument, or on
     * "run/world" if there is none. Lines are read until the input ends or a line trims to "stop".
     * Blank lines and lines starting with "#" are not run, but 20 ticks still pass after them.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run/world"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                try {
                    // The line is stripped first because a leading space would make the first word
                    // empty. The limit of 3 keeps everything after the second word together:
                    // "alice tp 1 64 1 nether" becomes ["alice", "tp", "1 64 1 nether"].
                    run(server, line.stripLeading().split(" +", 3));
                } catch (RuntimeException exception) {
                    // Any runtime failure is printed with a "! " prefix and the loop goes on. This
                    // includes a missing word, a number that does not parse or an unknown name.
                    System.out.println("! " + exception.getMessage());
                }
            }
            // The ticks run outside the if, so they also pass after a skipped line or a failed
            // one.
            server.tick(20);
        }
        server.stop();
    }

    /**
     * The first word is either a host verb or, for every other case, a player name. For example,
     * "summon cow 1 64 1" gives words[1] = "cow" and rest = "1 64 1". A verb given without its
     * second word throws ArrayIndexOutOfBoundsException, and main reports it.
     */
    private static void run(MinecraftServer server, String[] words) {
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "leave" -> server.leave(player(server, words[1]));
            case "op" -> server.op(player(server, words[1]));
            // Entities created by "summon" and "drop" always go into the overworld, whatever the
            // players' dimensions.
            case "summon" -> spawn(server, EntityType.byName(words[1]).create(server.overworld(), pos(rest)));
            case "drop" -> spawn(server, new ItemEntity(server.overworld(), pos(rest), new ItemStack(Item.byName(words[1]))));
            // A bare player name with no action passes an empty action, which falls through to the
            // unknown-line error in act.
            default -> act(server, player(server, words[0]), words.length > 1 ? words[1] : "", rest);
        }
    }

    /**
     * Only one client exists, so it is first switched to the acting player. The action word is
     * then dispatched.
     */
    private static void act(MinecraftServer server, ServerPlayer player, String action, String rest) {
        if (Minecraft.getInstance().player != player) {
            // one local client: another player's line takes the keyboard, and their screen closes
            Minecraft.getInstance().player = player;
            Minecraft.getInstance().setScreen(null);
        }
        switch (action) {
            case "tp" -> {
                String[] words = rest.split(" ");
                // Only a fourth word of "nether" picks the nether; pos reads just the first three
                // words. For example, "20 64 20 nether" teleports to 20, 64, 20 in the nether.
                ServerLevel level = server.getLevel(words.length > 3 && words[3].equals("nether") ? Level.NETHER : Level.OVERWORLD);
                player.teleportTo(level, pos(rest));
            }
            // Replaces the selected slot with a new stack of the named item rather than searching
            // the inventory.
            case "hold" -> player.getInventory().selected = new ItemStack(Item.byName(rest));
            case "tab" -> server.suggest(player, rest);
            case "break" -> player.destroyBlock(pos(rest));
            case "place" -> player.place(pos(rest));
            case "use" -> player.useItemOn(pos(rest));
            case "useitem" -> player.useItem();
            case "interact" -> player.interactOn(entity(player, rest));
            case "attack" -> player.attack(entity(player, rest));
            case "pickup" -> player.pickUp();
            case "toss" -> player.drop();
            // Asks FTB Chunks, through the client's network call, to claim the chunk the player is
            // standing in.
            case "claim" -> NetworkManager.sendToServer(new RequestChunkChangePacket(RequestChunkChangePacket.ChunkChangeOp.CLAIM,
                    Set.of(new XZ(player.chunkPosition().x, player.chunkPosition().z)), false, Optional.empty()));
            case "map" -> {
                String[] chunk = rest.split(" ");
                // rest holds chunk coordinates, not block coordinates. For example, "2 3"
                // right-clicks chunk 2, 3 on the claim map.
                new ChunkScreen(player).rightClick(Integer.parseInt(chunk[0]), Integer.parseInt(chunk[1]));
            }
            case "click" -> Minecraft.getInstance().click(rest);
            case "type" -> Minecraft.getInstance().type(rest);
            default -> {
                if (!action.startsWith("/")) {
                    throw new IllegalArgumentException("Unknown line: " + player.getGameProfile().getName() + " " + action);
                }
                // An action such as "/afcp" with rest "gui" runs "/afcp gui". The trim drops the
                // trailing space when rest is empty.
                server.runCommand(player, (action + " " + rest).trim());
            }
        }
        // Since && binds tighter than ||, "/afcp" prints the screen only when rest starts with
        // "gui". "map", "click" and "type" always print it.
        if (Set.of("map", "click", "type").contains(action) || action.equals("/afcp") && rest.startsWith("gui")) {
            Minecraft.getInstance().render().forEach(line -> System.out.println("  | " + line));
        }
    }

    private static void spawn(MinecraftServer server, Entity entity) {
        server.overworld().entities.add(entity);
        server.say("Spawned " + entity);
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    /**
     * Returns the first entity in the player's own level whose type name matches exactly, for
     * example "cow". It throws and names the dimension when there is none.
     */
    private static Entity entity(ServerPlayer player, String type) {
        return player.serverLevel().entities.stream().filter(entity -> entity.getType().name().equals(type)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No " + type + " in " + player.serverLevel().dimension().location()));
    }

    /**
     * Extra words are ignored. Fewer than three words, or a doubled space that leaves an empty
     * word, throws, and main catches it.
     */
    private static BlockPos pos(String text) {
        String[] words = text.split(" ");
        return new BlockPos(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
    }
}
