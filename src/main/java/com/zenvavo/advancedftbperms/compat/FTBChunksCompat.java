/*
 * Answers claim, ownership and bypass questions about chunks by calling the FTB Chunks API through
 * reflection, so no FTB Chunks types appear in signatures and claims are passed around as plain
 * Object. Each query first checks that the mod is loaded. It then fetches the API singleton,
 * confirms the claim manager is loaded, and invokes methods on the manager or on the returned
 * claim objects. Failures never propagate: they become an empty Optional or false and are logged
 * through two static flags that limit repeated warnings. Classes and methods are looked up again
 * on every call.
 */
package com.zenvavo.advancedftbperms.compat;

import com.zenvavo.advancedftbperms.AdvancedFTBPermsMod;
import com.zenvavo.advancedftbperms.config.AFCPConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public final class FTBChunksCompat {
    /**
     * Set after the first not-loaded warning and never cleared, so that warning is logged at most
     * once.
     */
    private static boolean warnedUnavailable;
    /**
     * Set after the first reflection failure is logged; later failures are logged only while debug
     * logging is on.
     */
    private static boolean warnedReflectionFailure;

    private FTBChunksCompat() {
    }

    public static boolean isFTBChunksLoaded() {
        return ModList.get().isLoaded("ftbchunks");
    }

    public static boolean isClaimed(ServerLevel level, ChunkPos chunkPos) {
        return getClaim(level, chunkPos).isPresent();
    }

    /**
     * Compares only against the single UUID returned by the claiming team's getOwner, so other
     * team members don't match. Unclaimed chunks and unreadable owners give false.
     */
    public static boolean isOwner(ServerPlayer player, ServerLevel level, ChunkPos chunkPos) {
        return getClaimOwnerId(level, chunkPos)
                .map(owner -> owner.equals(player.getUUID()))
                .orElse(false);
    }

    /**
     * Chains the claim lookup into readClaimOwner; if either step fails the result is empty.
     */
    public static Optional<UUID> getClaimOwnerId(ServerLevel level, ChunkPos chunkPos) {
        return getClaim(level, chunkPos).flatMap(FTBChunksCompat::readClaimOwner);
    }

    public static boolean canBypass(ServerPlayer player) {
        // Op bypass is checked first and needs no FTB Chunks: with adminBypass on and the default
        // requiredOpLevelForAdmin of 2, any player with op level 2 or higher returns true here.
        boolean opBypass = AFCPConfig.ADMIN_BYPASS.get() && player.hasPermissions(AFCPConfig.REQUIRED_OP_LEVEL_FOR_ADMIN.get());
        if (opBypass) {
            return true;
        }
        if (!isFTBChunksLoaded()) {
            return false;
        }
        try {
            Object manager = getManager();
            if (manager == null) {
                return false;
            }
            // Otherwise defers to the manager's own bypass flag for this player's UUID.
            Method getBypassProtection = claimedChunkManagerClass().getMethod("getBypassProtection", UUID.class);
            Object result = getBypassProtection.invoke(manager, player.getUUID());
            // A null or non-Boolean return fails the pattern match and counts as no bypass.
            return result instanceof Boolean bypass && bypass;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            warnReflectionFailure("could not read FTB Chunks bypass state", exception);
            return false;
        }
    }

    /**
     * Returns the raw claim object, or empty when getChunk returns null (unclaimed), the mod is
     * absent, the manager isn't loaded, or any reflective step throws. Only the absent-mod case
     * goes through warnUnavailable.
     */
    public static Optional<Object> getClaim(ServerLevel level, ChunkPos chunkPos) {
        if (!isFTBChunksLoaded()) {
            warnUnavailable();
            return Optional.empty();
        }
        try {
            Object manager = getManager();
            if (manager == null) {
                return Optional.empty();
            }
            Object chunkDimPos = createChunkDimPos(level.dimension(), chunkPos);
            // The parameter type comes from the created ChunkDimPos instance, so the lookup
            // matches getChunk(ChunkDimPos) exactly.
            Method getChunk = claimedChunkManagerClass().getMethod("getChunk", chunkDimPos.getClass());
            return Optional.ofNullable(getChunk.invoke(manager, chunkDimPos));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            warnReflectionFailure("could not query FTB Chunks claim data", exception);
            return Optional.empty();
        }
    }

    /**
     * Diagnostic text only; unlike the other queries it never logs, and it reports a reflection
     * failure by the exception's simple class name.
     */
    public static String integrationStatus() {
        if (!isFTBChunksLoaded()) {
            return "FTB Chunks is not loaded.";
        }
        try {
            Object api = getApi();
            Method isManagerLoaded = apiClass().getMethod("isManagerLoaded");
            Object loaded = isManagerLoaded.invoke(api);
            return Boolean.TRUE.equals(loaded)
                    ? "FTB Chunks loaded; reflection API bridge active."
                    : "FTB Chunks loaded, but its claim manager is not available yet.";
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return "FTB Chunks loaded, but reflection API bridge failed: " + exception.getClass().getSimpleName();
        }
    }

    /**
     * The null receiver works because api() is static.
     */
    private static Object getApi() throws ReflectiveOperationException {
        Method apiMethod = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI").getMethod("api");
        return apiMethod.invoke(null);
    }

    /**
     * Returns null rather than throwing while the manager isn't loaded; every caller treats null
     * as no data.
     */
    private static Object getManager() throws ReflectiveOperationException {
        Object api = getApi();
        Method isManagerLoaded = apiClass().getMethod("isManagerLoaded");
        Object loaded = isManagerLoaded.invoke(api);
        if (!Boolean.TRUE.equals(loaded)) {
            return null;
        }
        Method getManager = apiClass().getMethod("getManager");
        return getManager.invoke(api);
    }

    private static Class<?> apiClass() throws ClassNotFoundException {
        // $API is the binary name of the nested API type, which is the form Class.forName expects.
        return Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI$API");
    }

    private static Class<?> claimedChunkManagerClass() throws ClassNotFoundException {
        return Class.forName("dev.ftb.mods.ftbchunks.api.ClaimedChunkManager");
    }

    private static Class<?> claimedChunkClass() throws ClassNotFoundException {
        return Class.forName("dev.ftb.mods.ftbchunks.api.ClaimedChunk");
    }

    private static Class<?> chunkTeamDataClass() throws ClassNotFoundException {
        return Class.forName("dev.ftb.mods.ftbchunks.api.ChunkTeamData");
    }

    private static Class<?> teamClass() throws ClassNotFoundException {
        return Class.forName("dev.ftb.mods.ftbteams.api.Team");
    }

    /**
     * Builds a ChunkDimPos from the dimension key and the chunk's x and z; for example, chunk (3,
     * -2) becomes ChunkDimPos(dimension, 3, -2).
     */
    private static Object createChunkDimPos(ResourceKey<Level> dimension, ChunkPos chunkPos) throws ReflectiveOperationException {
        Class<?> chunkDimPosClass = Class.forName("dev.ftb.mods.ftblibrary.math.ChunkDimPos");
        Constructor<?> constructor = chunkDimPosClass.getConstructor(ResourceKey.class, int.class, int.class);
        return constructor.newInstance(dimension, chunkPos.x, chunkPos.z);
    }

    /**
     * Walks claim, then team data, then team, then owner. A null anywhere in the chain makes the
     * next invoke throw NullPointerException, which is caught here. A non-UUID owner gives empty.
     */
    private static Optional<UUID> readClaimOwner(Object claim) {
        try {
            Method getTeamData = claimedChunkClass().getMethod("getTeamData");
            Object teamData = getTeamData.invoke(claim);

            Method getTeam = chunkTeamDataClass().getMethod("getTeam");
            Object team = getTeam.invoke(teamData);

            Method getOwner = teamClass().getMethod("getOwner");
            Object owner = getOwner.invoke(team);
            return owner instanceof UUID ownerId ? Optional.of(ownerId) : Optional.empty();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            warnReflectionFailure("could not read FTB Chunks claim owner", exception);
            return Optional.empty();
        }
    }

    private static void warnUnavailable() {
        if (!warnedUnavailable) {
            AdvancedFTBPermsMod.LOGGER.warn("FTB Chunks is not loaded; AFCP will not restrict unclaimed/unknown chunks.");
            warnedUnavailable = true;
        }
    }

    private static void warnReflectionFailure(String message, Exception exception) {
        // The first failure is always logged; after that, failures are logged only when
        // debugLogging is true, and then every one is logged.
        if (!warnedReflectionFailure || AFCPConfig.DEBUG_LOGGING.get()) {
            AdvancedFTBPermsMod.LOGGER.warn("{}: {}", message, exception.toString());
            warnedReflectionFailure = true;
        }
    }
}
