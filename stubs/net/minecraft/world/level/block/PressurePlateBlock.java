// Stand-in for Minecraft 1.21.1's PressurePlateBlock.
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
    public PressurePlateBlock(String name) {
        super(name);
    }
}
