// Stand-in for Minecraft 1.21.1's ChestBlockEntity: a container block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public class ChestBlockEntity extends BlockEntity implements Container {
}
