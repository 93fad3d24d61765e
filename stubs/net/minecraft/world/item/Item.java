// Stand-in for Minecraft 1.21.1's Item: an item by name; byName makes a block's item for any name but a few plain items.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.world.level.block.Block;

public class Item {
    private static final Set<String> PLAIN_ITEMS = Set.of("stick", "apple", "bread", "bow", "bucket", "diamond", "egg", "snowball", "flint_and_steel");
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    public static Item byName(String name) {
        return PLAIN_ITEMS.contains(name) ? new Item(name) : new BlockItem(Block.byName(name));
    }

    @Override
    public String toString() {
        return name;
    }
}
