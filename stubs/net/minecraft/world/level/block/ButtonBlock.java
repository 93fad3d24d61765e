// Stand-in for Minecraft 1.21.1's ButtonBlock.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(String name) {
        super(name);
    }
}
