// Stand-in for Minecraft 1.21.1's Player: the player type that events carry, with its inventory and whether it sneaks.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    protected final Inventory inventory = new Inventory();
    public boolean shiftKeyDown;

    protected Player(ServerLevel level, BlockPos pos) {
        super(EntityType.byName("player"), level, pos);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    public ItemStack getMainHandItem() {
        return inventory.selected;
    }
}
