/*
 * Builds the /afcp command tree and carries out each branch against the server's saved chunk
 * permission data. Most handlers act on the chunk the running player stands in, while debug only
 * reads server-wide counts and config values. The check and debug branches only report state. The
 * editing branches all follow the same order: they go through requireEditableClaim to get the
 * chunk's ChunkPermissionData, change it in place, call setDirty on the saved data so the change
 * is persisted, and then send a confirmation. Permission arguments are suggested from the enum's
 * constant names and parsed back with parsePermission.
 */
package com.zenvavo.advancedftbperms.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zenvavo.advancedftbperms.compat.FTBChunksCompat;
import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.data.ChunkPermissionData;
import com.zenvavo.advancedftbperms.data.ChunkPermissionSavedData;
import com.zenvavo.advancedftbperms.network.AFCPNetwork;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionSet;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;
import com.zenvavo.advancedftbperms.permission.PermissionService;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Static-only holder for the command registration and its handlers; the private constructor stops
 * anyone from creating an instance.
 */
public final class AFCPCommands {
    private AFCPCommands() {
    }

    /**
     * Registers the whole tree on the event's dispatcher. No node calls requires(), so any source
     * can reach every branch, and edit rights are only enforced inside requireEditableClaim.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The argument names "player" and "permission" must match the names the handlers read back
        // with EntityArgument.getPlayer and StringArgumentType.getString, or those lookups fail at
        // run time. In the player branches the player argument comes before the permission
        // argument, as in "/afcp player allow Steve BUILD".
        dispatcher.register(Commands.literal("afcp")
                .then(Commands.literal("check")
                        .executes(AFCPCommands::check))
                .then(Commands.literal("gui")
                        .executes(AFCPCommands::openGui))
                .then(Commands.literal("debug")
                        .executes(AFCPCommands::debug))
                .then(Commands.literal("public")
                        .then(Commands.literal("enable")
                                .executes(context -> setPublicMode(context, true)))
                        .then(Commands.literal("disable")
                                .executes(context -> setPublicMode(context, false)))
                        .then(Commands.literal("allow")
                                .then(Commands.argument("permission", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(permissionNames(), builder))
                                        .executes(context -> editPublicPermission(context, true))))
                        .then(Commands.literal("deny")
                                .then(Commands.argument("permission", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(permissionNames(), builder))
                                        .executes(context -> editPublicPermission(context, false)))))
                .then(Commands.literal("player")
                        .then(Commands.literal("allow")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("permission", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(permissionNames(), builder))
                                                .executes(context -> editPlayerPermission(context, true)))))
                        .then(Commands.literal("deny")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("permission", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(permissionNames(), builder))
                                                .executes(context -> editPlayerPermission(context, false)))))
                        .then(Commands.literal("clear")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(AFCPCommands::clearPlayerPermissions))))
        );
    }

    /**
     * Fails with a command error when run from a non-player source such as the console, because
     * getPlayerOrException throws. Otherwise it hands the player to AFCPNetwork to open the GUI
     * and returns 1 as the success count.
     */
    private static int openGui(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        AFCPNetwork.openFor(player);
        return 1;
    }


    /**
     * Reports the claim and permission state of the chunk the player stands in, without needing a
     * claim or edit rights. It reads saved data through get rather than getOrCreate, so running
     * check never creates an entry.
     */
    private static int check(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel level = player.serverLevel();
        ChunkPos chunkPos = player.chunkPosition();
        ChunkPermissionSavedData data = ChunkPermissionSavedData.get(level.getServer());

        // Passing false to sendSuccess keeps these lines from being broadcast to other operators;
        // only the sender sees them.
        context.getSource().sendSuccess(() -> Component.literal("AFCP check"), false);
        context.getSource().sendSuccess(() -> Component.literal("Dimension: " + level.dimension().location()), false);
        context.getSource().sendSuccess(() -> Component.literal("Chunk: " + chunkPos.x + ", " + chunkPos.z), false);
        context.getSource().sendSuccess(() -> Component.literal("FTB Chunks loaded: " + FTBChunksCompat.isFTBChunksLoaded()), false);
        context.getSource().sendSuccess(() -> Component.literal("Claimed: " + FTBChunksCompat.isClaimed(level, chunkPos)), false);
        context.getSource().sendSuccess(() -> Component.literal("Owner: " + FTBChunksCompat.isOwner(player, level, chunkPos)), false);
        context.getSource().sendSuccess(() -> Component.literal("Bypass/admin: " + FTBChunksCompat.canBypass(player)), false);
        // The Optional is empty when no command has ever created data for this chunk, and then a
        // single "no permissions" line replaces the three detail lines.
        data.get(level.dimension(), chunkPos).ifPresentOrElse(chunkData -> {
            context.getSource().sendSuccess(() -> Component.literal("Public mode: " + chunkData.publicModeEnabled()), false);
            context.getSource().sendSuccess(() -> Component.literal("Public permissions: " + chunkData.publicPermissions().asSet()), false);
            // This is a plain lookup that gives null when the player has no explicit entry; that
            // case is shown as "[]" instead of "null".
            ChunkPermissionSet playerSet = chunkData.playerPermissions().get(player.getUUID());
            context.getSource().sendSuccess(() -> Component.literal("Your explicit permissions: " + (playerSet == null ? "[]" : playerSet.asSet())), false);
        }, () -> context.getSource().sendSuccess(() -> Component.literal("No AFCP permissions saved for this chunk."), false));

        return 1;
    }

    /**
     * Needs no player, so it works from the console as well. Each config value is read with get()
     * when the command runs, so the output shows the config values in force at that moment.
     */
    private static int debug(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ChunkPermissionSavedData data = ChunkPermissionSavedData.get(source.getServer());
        source.sendSuccess(() -> Component.literal("AFCP debug"), false);
        source.sendSuccess(() -> Component.literal("Integration: " + FTBChunksCompat.integrationStatus()), false);
        source.sendSuccess(() -> Component.literal("Chunks with AFCP data: " + data.chunkCount()), false);
        source.sendSuccess(() -> Component.literal("Global permission profiles: " + data.globalCount()), false);
        source.sendSuccess(() -> Component.literal("Config enableAddon: " + AFCPConfig.ENABLE_ADDON.get()), false);
        source.sendSuccess(() -> Component.literal("Config allowOwnerManagement: " + AFCPConfig.ALLOW_OWNER_MANAGEMENT.get()), false);
        source.sendSuccess(() -> Component.literal("Config adminBypass: " + AFCPConfig.ADMIN_BYPASS.get()), false);
        source.sendSuccess(() -> Component.literal("Config requiredOpLevelForAdmin: " + AFCPConfig.REQUIRED_OP_LEVEL_FOR_ADMIN.get()), false);
        source.sendSuccess(() -> Component.literal("Config messageCooldownTicks: " + AFCPConfig.MESSAGE_COOLDOWN_TICKS.get()), false);
        source.sendSuccess(() -> Component.literal("Config defaultDenyBuildActionsInClaimedChunks: " + AFCPConfig.DEFAULT_DENY_BUILD_ACTIONS_IN_CLAIMED_CHUNKS.get()), false);
        source.sendSuccess(() -> Component.literal("Config debugLogging: " + AFCPConfig.DEBUG_LOGGING.get()), false);
        return 1;
    }

    /**
     * Sets the public-mode flag for the player's current chunk; the claim and edit-right checks
     * run first, and a failing check throws before anything is changed.
     */
    private static int setPublicMode(CommandContext<CommandSourceStack> context, boolean enabled) throws CommandSyntaxException {
        ChunkPermissionData data = requireEditableClaim(context);
        data.setPublicModeEnabled(enabled);
        // The ChunkPermissionData was changed in place, so setDirty is what tells the saved data
        // to be written out; without it the edit could be lost when the server stops.
        ChunkPermissionSavedData.get(context.getSource().getServer()).setDirty();
        context.getSource().sendSuccess(() -> Component.literal("Public permissions " + (enabled ? "enabled" : "disabled") + " for this chunk."), false);
        return 1;
    }

    /**
     * The permission is parsed before the claim check, so an unknown name is reported even in an
     * unclaimed chunk, and a bad name never reaches getOrCreate.
     */
    private static int editPublicPermission(CommandContext<CommandSourceStack> context, boolean allow) throws CommandSyntaxException {
        ChunkPermissionType permission = parsePermission(context);
        ChunkPermissionData data = requireEditableClaim(context);
        if (allow) {
            data.publicPermissions().allow(permission);
        } else {
            data.publicPermissions().deny(permission);
        }
        ChunkPermissionSavedData.get(context.getSource().getServer()).setDirty();
        // The confirmation prints the enum constant through its toString, for example "Denied
        // BUILD for public visitors in this chunk."
        context.getSource().sendSuccess(() -> Component.literal((allow ? "Allowed " : "Denied ") + permission + " for public visitors in this chunk."), false);
        return 1;
    }

    /**
     * EntityArgument.getPlayer resolves the selector to exactly one online player and throws a
     * command error otherwise, so only players who are currently connected can be given or denied
     * permissions.
     */
    private static int editPlayerPermission(CommandContext<CommandSourceStack> context, boolean allow) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        ChunkPermissionType permission = parsePermission(context);
        ChunkPermissionData data = requireEditableClaim(context);
        if (allow) {
            // permissionsFor returns the target's per-UUID permission set, and allow or deny is
            // applied to that set.
            data.permissionsFor(target.getUUID()).allow(permission);
        } else {
            data.permissionsFor(target.getUUID()).deny(permission);
        }
        ChunkPermissionSavedData.get(context.getSource().getServer()).setDirty();
        context.getSource().sendSuccess(() -> Component.literal((allow ? "Allowed " : "Denied ") + permission + " for " + target.getGameProfile().getName() + " in this chunk."), false);
        return 1;
    }

    /**
     * Removes the target's whole explicit entry for this chunk rather than single permissions, so
     * afterwards check shows "[]" for them.
     */
    private static int clearPlayerPermissions(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        ChunkPermissionData data = requireEditableClaim(context);
        data.playerPermissions().remove(target.getUUID());
        ChunkPermissionSavedData.get(context.getSource().getServer()).setDirty();
        context.getSource().sendSuccess(() -> Component.literal("Cleared AFCP permissions for " + target.getGameProfile().getName() + " in this chunk."), false);
        return 1;
    }

    /**
     * Checks are made in a fixed order: a source that is not a player fails first, then an
     * unclaimed chunk, then missing edit rights. getOrCreate runs only after all of them pass, so
     * a rejected command never adds an empty entry to the saved data.
     */
    private static ChunkPermissionData requireEditableClaim(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel level = player.serverLevel();
        ChunkPos chunkPos = player.chunkPosition();
        if (!FTBChunksCompat.isClaimed(level, chunkPos)) {
            // dispatcherParseException is used as a generic message carrier, so the text reaches
            // the sender as an ordinary command error and the handler stops there.
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().create("This chunk is not claimed by FTB Chunks.");
        }
        if (!PermissionService.canEditChunk(player, level, chunkPos)) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().create("Only the claim owner or an admin can edit AFCP permissions here.");
        }
        // Data is keyed by dimension plus chunk position, so the same chunk coordinates in another
        // dimension get a separate entry.
        return ChunkPermissionSavedData.get(level.getServer()).getOrCreate(level.dimension(), chunkPos);
    }

    /**
     * Reads the raw word and maps it through byName. An empty Optional becomes a command error
     * that echoes the input, for example "Unknown permission: bild".
     */
    private static ChunkPermissionType parsePermission(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String raw = StringArgumentType.getString(context, "permission");
        return ChunkPermissionType.byName(raw).orElseThrow(() -> CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().create("Unknown permission: " + raw));
    }

    /**
     * Builds the suggestion list from the enum's constant names in declaration order. A new
     * constant in ChunkPermissionType shows up in tab completion with no change here.
     */
    private static String[] permissionNames() {
        return Arrays.stream(ChunkPermissionType.values()).map(Enum::name).toArray(String[]::new);
    }
}
