// Stand-in for Minecraft 1.21.1's DoorBlock.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(String name) {
        super(name);
    }
}
