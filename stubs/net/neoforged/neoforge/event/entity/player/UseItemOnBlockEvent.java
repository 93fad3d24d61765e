// Stand-in for NeoForge's UseItemOnBlockEvent: an item used on a block, after the right-click event.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * No use phase or context is carried, and the cancellation result has no getter here.
 */
public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final Level level;
    private final BlockPos pos;
    private final Direction face;
    private final ItemStack itemStack;
    private ItemInteractionResult cancellationResult;

    public UseItemOnBlockEvent(Player player, Level level, BlockPos pos, Direction face, ItemStack itemStack) {
        this.player = player;
        this.level = level;
        this.pos = pos;
        this.face = face;
        this.itemStack = itemStack;
    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getFace() {
        return face;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void cancelWithResult(ItemInteractionResult result) {
        this.cancellationResult = result;
        setCanceled(true);
    }
}
