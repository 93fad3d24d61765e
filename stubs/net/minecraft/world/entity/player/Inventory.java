// Stand-in for Minecraft 1.21.1's Inventory: the held item and the rest.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public ItemStack selected = ItemStack.EMPTY;
    public final List<ItemStack> items = new ArrayList<>();

    /**
     * No size limit here; Minecraft drops what does not fit.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        if (selected.isEmpty()) {
            selected = stack;
        } else {
            items.add(stack);
        }
    }
}
