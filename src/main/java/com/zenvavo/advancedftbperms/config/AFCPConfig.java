/*
 * Builds the mod's config spec in a static initializer. Each option is defined on one shared
 * builder, and the builder is then built into SPEC. The returned value handles are read at runtime
 * through get(), as FTBChunksCompat does for the admin bypass, the op level and debug logging.
 */
package com.zenvavo.advancedftbperms.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AFCPConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_ADDON;
    public static final ModConfigSpec.BooleanValue ALLOW_OWNER_MANAGEMENT;
    public static final ModConfigSpec.BooleanValue ADMIN_BYPASS;
    public static final ModConfigSpec.IntValue REQUIRED_OP_LEVEL_FOR_ADMIN;
    public static final ModConfigSpec.IntValue MESSAGE_COOLDOWN_TICKS;
    public static final ModConfigSpec.BooleanValue DEFAULT_DENY_BUILD_ACTIONS_IN_CLAIMED_CHUNKS;
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        ENABLE_ADDON = builder
                .comment("Master switch for Advanced FTB Chunk Permissions.")
                .define("enableAddon", true);

        ALLOW_OWNER_MANAGEMENT = builder
                .comment("Allow FTB Chunks claim owners to edit permissions for their chunks.")
                .define("allowOwnerManagement", true);

        ADMIN_BYPASS = builder
                .comment("Allow configured admins to bypass Advanced FTB Chunk Permissions checks.")
                .define("adminBypass", true);

        // Range 0 to 4, matching vanilla op levels, with a default of 2; canBypass passes it
        // straight to ServerPlayer.hasPermissions.
        REQUIRED_OP_LEVEL_FOR_ADMIN = builder
                .comment("Minimum vanilla OP permission level treated as an AFCP admin.")
                .defineInRange("requiredOpLevelForAdmin", 2, 0, 4);

        // At 20 ticks per second, the default of 40 is two seconds and the maximum of 1200 is one
        // minute; 0 is allowed.
        MESSAGE_COOLDOWN_TICKS = builder
                .comment("Cooldown in ticks for repeated denial messages per player/action.")
                .defineInRange("messageCooldownTicks", 40, 0, 1200);

        // Default true, meaning claimed chunks start closed unless some permission opens them.
        DEFAULT_DENY_BUILD_ACTIONS_IN_CLAIMED_CHUNKS = builder
                .comment("When true, claimed chunks deny protected actions unless owner/admin/player/public permission allows them.")
                .define("defaultDenyBuildActionsInClaimedChunks", true);

        DEBUG_LOGGING = builder
                .comment("Enable additional integration and permission decision logging.")
                .define("debugLogging", false);

        // Must come after every define call, or the options defined later would not be part of
        // SPEC.
        SPEC = builder.build();
    }

    private AFCPConfig() {
    }
}
