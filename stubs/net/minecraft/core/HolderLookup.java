// Stand-in for Minecraft 1.21.1's HolderLookup: only the Provider type that saved data is handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
