// Stand-in for Minecraft 1.21.1's FenceGateBlock.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String name) {
        super(name);
    }
}
