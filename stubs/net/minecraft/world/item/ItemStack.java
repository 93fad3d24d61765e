// Stand-in for Minecraft 1.21.1's ItemStack: one item, or nothing.
package net.minecraft.world.item;

/**
 * Holds no count, unlike Minecraft's stacks.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public ItemStack copy() {
        return new ItemStack(item);
    }

    @Override
    public String toString() {
        return isEmpty() ? "nothing" : item.toString();
    }
}
