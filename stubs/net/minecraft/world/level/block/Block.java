// Stand-in for Minecraft 1.21.1's Block: a block by name; byName picks the block class that its name makes it in the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;

    public Block(String name) {
        this.name = name;
    }

    public static Block byName(String name) {
        if (name.endsWith("trapdoor")) {
            return new TrapDoorBlock(name);
        }
        if (name.endsWith("_door")) {
            return new DoorBlock(name);
        }
        if (name.endsWith("_button")) {
            return new ButtonBlock(name);
        }
        if (name.equals("lever")) {
            return new LeverBlock(name);
        }
        if (name.endsWith("pressure_plate")) {
            return new PressurePlateBlock(name);
        }
        if (name.endsWith("fence_gate")) {
            return new FenceGateBlock(name);
        }
        return name.endsWith("chest") || name.equals("barrel") ? new ChestBlock(name) : new Block(name);
    }

    public BlockState defaultBlockState() {
        return new BlockState(this);
    }

    public BlockEntity newBlockEntity() {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
