// Stand-in for Minecraft 1.21.1's LevelAccessor: the level type that block events carry.
package net.minecraft.world.level;

public interface LevelAccessor {
}
