// Stand-in for Minecraft 1.21.1's TrapDoorBlock.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name) {
        super(name);
    }
}
