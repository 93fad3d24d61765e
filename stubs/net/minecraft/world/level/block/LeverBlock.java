// Stand-in for Minecraft 1.21.1's LeverBlock.
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock(String name) {
        super(name);
    }
}
