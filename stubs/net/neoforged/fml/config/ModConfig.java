// Stand-in for NeoForge's ModConfig: the config types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        /**
         * Only SERVER here; NeoForge also has COMMON and CLIENT.
         */
        SERVER
    }
}
