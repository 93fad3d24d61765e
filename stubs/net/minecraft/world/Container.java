// Stand-in for Minecraft 1.21.1's Container: marks block entities that hold items.
package net.minecraft.world;

public interface Container {
}
