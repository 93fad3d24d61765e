// Stand-in for Minecraft 1.21.1's ServerPlayer. Its action methods do what the game does for a player's click:
// fire the NeoForge event, carry the action out only when no listener cancelled it, and print the outcome.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;

    public ServerPlayer(MinecraftServer server, GameProfile profile, ServerLevel level, BlockPos pos) {
        super(level, pos);
        this.server = server;
        this.profile = profile;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public UUID getUUID() {
        return profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(profile) >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        server.say("[" + profile.getName() + "] " + (actionBar ? "(action bar) " : "") + message.getString());
    }

    public void teleportTo(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * No items drop from the broken block, unlike Minecraft.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return report(post(new BlockEvent.BreakEvent(level, pos, this)), "break " + state.getBlock() + " at " + pos,
                () -> level.setBlock(pos, new Block("air")));
    }

    /**
     * The held block item is not used up, unlike survival play in Minecraft.
     */
    public boolean place(BlockPos pos) {
        if (!(getMainHandItem().getItem() instanceof BlockItem item)) {
            return report(false, "place " + getMainHandItem() + " (not a block)", null);
        }
        return report(post(new BlockEvent.EntityPlaceEvent(level, pos, this)),
                "place " + item + " at " + pos, () -> level.setBlock(pos, item.getBlock()));
    }

    /**
     * Nothing in the level changes even when allowed, unlike Minecraft, where the block or item
     * then acts.
     */
    public boolean useItemOn(BlockPos pos) {
        boolean done = post(new PlayerInteractEvent.RightClickBlock(this, pos, Direction.UP))
                && post(new UseItemOnBlockEvent(this, level, pos, Direction.UP, getMainHandItem()));
        return report(done, "use " + level.getBlockState(pos).getBlock() + " at " + pos + " holding " + getMainHandItem(), null);
    }

    public boolean useItem() {
        return report(post(new PlayerInteractEvent.RightClickItem(this)), "use " + getMainHandItem(), null);
    }

    public boolean interactOn(Entity target) {
        boolean done = post(new PlayerInteractEvent.EntityInteractSpecific(this, target))
                && post(new PlayerInteractEvent.EntityInteract(this, target));
        return report(done, "interact with " + target, null);
    }

    /**
     * No damage is dealt, unlike a real attack.
     */
    public boolean attack(Entity target) {
        return report(post(new AttackEntityEvent(this, target)), "attack " + target, null);
    }

    /**
     * Takes the nearest item anywhere in the level, whereas Minecraft only picks up items the
     * player touches.
     */
    public boolean pickUp() {
        ItemEntity item = level.entities.stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast)
                .min(Comparator.comparingDouble(entity -> distance(entity.blockPosition())))
                .orElse(null);
        if (item == null) {
            return report(false, "pick up (nothing lies here)", null);
        }
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(this, item));
        return report(event.canPickup() != TriState.FALSE, "pick up " + item, () -> {
            level.entities.remove(item);
            inventory.placeItemBackInInventory(item.getItem());
        });
    }

    public boolean drop() {
        ItemStack stack = inventory.selected;
        inventory.selected = ItemStack.EMPTY;
        ItemEntity item = new ItemEntity(level, pos, stack);
        boolean done = report(post(new ItemTossEvent(item, this)), "toss " + stack, () -> level.entities.add(item));
        server.say(profile.getName() + " holds " + getMainHandItem());
        return done;
    }

    private double distance(BlockPos other) {
        return Math.pow(other.x() - pos.x(), 2) + Math.pow(other.y() - pos.y(), 2) + Math.pow(other.z() - pos.z(), 2);
    }

    private static <T extends Event & ICancellableEvent> boolean post(T event) {
        return !NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    private boolean report(boolean done, String action, Runnable effect) {
        if (done && effect != null) {
            effect.run();
        }
        server.say(profile.getName() + " " + action + ": " + (done ? "done" : "denied"));
        return done;
    }
}
