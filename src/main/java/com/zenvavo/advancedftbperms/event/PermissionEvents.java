/*
 * Server-side event handlers that turn each player action on blocks, items and entities into a
 * ChunkPermissionType and ask PermissionService whether the player holds it at the affected
 * position. When the answer is no, the handler cancels the event. Every handler first ignores
 * events whose player is not a ServerPlayer or whose level is not a ServerLevel, so the checks
 * only run on the server. Block right-clicks go through classifyBlockInteraction, which picks
 * between container, door-like and generic block permissions. Each refusal goes through
 * sendDenied, which uses a shared tick map keyed by player and permission to rate-limit the
 * action-bar message.
 */
package com.zenvavo.advancedftbperms.event;

import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.permission.ChunkPermissionType;
import com.zenvavo.advancedftbperms.permission.PermissionService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class PermissionEvents {
    private static final Component DENIED_MESSAGE = Component.translatable("advancedftbperms.message.no_permission");
    /**
     * Holds the last game tick a denial message was shown for each player and permission pair;
     * sendDenied is the only code that reads or writes it.
     */
    private static final Map<MessageKey, Long> LAST_MESSAGE_TICK = new HashMap<>();

    private PermissionEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!PermissionService.hasPermission(player, level, event.getPos(), ChunkPermissionType.BREAK_BLOCK)) {
            event.setCanceled(true);
            sendDenied(player, ChunkPermissionType.BREAK_BLOCK);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-player entities fail this check and return early, so they are never
        // restricted here.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!PermissionService.hasPermission(player, level, event.getPos(), ChunkPermissionType.PLACE_BLOCK)) {
            event.setCanceled(true);
            sendDenied(player, ChunkPermissionType.PLACE_BLOCK);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The classification is needed even when a block item is held, because it decides whether
        // the click counts as a placement at all.
        var blockInteraction = classifyBlockInteraction(level, event.getPos());
        // a held block is placed beside the clicked one, unless the click opens or toggles that block
        var placing = event.getItemStack().getItem() instanceof BlockItem
                && (player.isSecondaryUseActive() || blockInteraction == ChunkPermissionType.INTERACT_BLOCK);
        // Placing targets the neighbouring block on the clicked face. For example, sneaking with
        // stone against a chest checks PLACE_BLOCK at the adjacent position; without sneaking, the
        // same click checks OPEN_CONTAINER at the chest itself.
        var targetPos = placing ? event.getPos().relative(event.getFace()) : event.getPos();
        var permission = placing ? ChunkPermissionType.PLACE_BLOCK : blockInteraction;
        if (!PermissionService.hasPermission(player, level, targetPos, permission)) {
            event.setCanceled(true);
            // FAIL is set as the cancellation result so the click reports a failed interaction
            // rather than falling through to other handling.
            event.setCancellationResult(InteractionResult.FAIL);
            sendDenied(player, permission);
        }
    }

    @SubscribeEvent
    public static void onUseItemOnBlock(UseItemOnBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Unlike onRightClickBlock, this handler tries the permissions in turn and only cancels if
        // all of them are refused: placing at the neighbouring position, then the block's specific
        // interaction, then generic interaction, then item use.
        if (event.getItemStack().getItem() instanceof BlockItem
                && PermissionService.hasPermission(player, level, event.getPos().relative(event.getFace()), ChunkPermissionType.PLACE_BLOCK)) {
            return;
        }

        var blockInteraction = classifyBlockInteraction(level, event.getPos());
        // When the classification is already INTERACT_BLOCK, this check is skipped because the
        // next one performs exactly that test.
        if (blockInteraction != ChunkPermissionType.INTERACT_BLOCK
                && PermissionService.hasPermission(player, level, event.getPos(), blockInteraction)) {
            return;
        }

        if (PermissionService.hasPermission(player, level, event.getPos(), ChunkPermissionType.INTERACT_BLOCK)) {
            return;
        }

        // USE_ITEM is the last resort, and its refusal is the only one reported to the player,
        // even when earlier checks also failed.
        if (!PermissionService.hasPermission(player, level, event.getPos(), ChunkPermissionType.USE_ITEM)) {
            event.cancelWithResult(ItemInteractionResult.FAIL);
            sendDenied(player, ChunkPermissionType.USE_ITEM);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The check uses the player's own position, because no block is targeted.
        if (!PermissionService.hasPermission(player, level, player.blockPosition(), ChunkPermissionType.USE_ITEM)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            sendDenied(player, ChunkPermissionType.USE_ITEM);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Both entity-interaction event variants share one check so they cannot disagree.
        protectEntityInteraction(event, event.getTarget());
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        protectEntityInteraction(event, event.getTarget());
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget().level() instanceof ServerLevel level)) {
            return;
        }

        var permission = attackPermissionFor(event.getTarget());
        if (!PermissionService.hasPermission(player, level, event.getTarget().blockPosition(), permission)) {
            event.setCanceled(true);
            sendDenied(player, permission);
        }
    }

    /**
     * Any living entity outside the MONSTER category counts as passive. Monsters and every
     * non-living entity fall back to the general ATTACK_ENTITY permission.
     */
    private static ChunkPermissionType attackPermissionFor(Entity target) {
        if (target instanceof LivingEntity && target.getType().getCategory() != MobCategory.MONSTER) {
            return ChunkPermissionType.ATTACK_PASSIVE_ENTITY;
        }
        return ChunkPermissionType.ATTACK_ENTITY;
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getItemEntity().level() instanceof ServerLevel level)) {
            return;
        }

        if (!PermissionService.hasPermission(player, level, event.getItemEntity().blockPosition(), ChunkPermissionType.PICKUP_ITEMS)) {
            // FALSE blocks the pickup by setting the event's result instead of cancelling it.
            event.setCanPickup(TriState.FALSE);
            sendDenied(player, ChunkPermissionType.PICKUP_ITEMS);
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }

        if (!PermissionService.hasPermission(player, level, event.getEntity().blockPosition(), ChunkPermissionType.DROP_ITEMS)) {
            // The stack is copied before cancelling so that it can be put back into the inventory;
            // otherwise the denied drop would lose the stack.
            var stack = event.getEntity().getItem().copy();
            event.setCanceled(true);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack);
            }
            sendDenied(player, ChunkPermissionType.DROP_ITEMS);
        }
    }

    /**
     * The parameter uses the shared base event type, so it is narrowed to each concrete variant to
     * reach that variant's cancel and result setters.
     */
    private static void protectEntityInteraction(PlayerInteractEvent event, Entity target) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(target.level() instanceof ServerLevel level)) {
            return;
        }

        if (!PermissionService.hasPermission(player, level, target.blockPosition(), ChunkPermissionType.INTERACT_ENTITY)) {
            if (event instanceof PlayerInteractEvent.EntityInteract entityInteract) {
                entityInteract.setCanceled(true);
                entityInteract.setCancellationResult(InteractionResult.FAIL);
            } else if (event instanceof PlayerInteractEvent.EntityInteractSpecific specificInteract) {
                specificInteract.setCanceled(true);
                specificInteract.setCancellationResult(InteractionResult.FAIL);
            }
            sendDenied(player, ChunkPermissionType.INTERACT_ENTITY);
        }
    }

    /**
     * Returns OPEN_CONTAINER, USE_DOOR_BUTTON_LEVER or INTERACT_BLOCK. The container test runs
     * first, so a block whose block entity is a Container is treated as a container even if its
     * block is also door-like.
     */
    private static ChunkPermissionType classifyBlockInteraction(ServerLevel level, BlockPos pos) {
        var blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof Container) {
            return ChunkPermissionType.OPEN_CONTAINER;
        }

        if (level.getBlockState(pos).getBlock() instanceof DoorBlock
                || level.getBlockState(pos).getBlock() instanceof ButtonBlock
                || level.getBlockState(pos).getBlock() instanceof LeverBlock
                || level.getBlockState(pos).getBlock() instanceof PressurePlateBlock
                || level.getBlockState(pos).getBlock() instanceof TrapDoorBlock
                || level.getBlockState(pos).getBlock() instanceof FenceGateBlock) {
            return ChunkPermissionType.USE_DOOR_BUTTON_LEVER;
        }

        // Any block that is neither a container nor one of the listed toggleable types falls back
        // to the generic permission.
        return ChunkPermissionType.INTERACT_BLOCK;
    }

    private static ServerLevel asServerLevel(LevelAccessor levelAccessor) {
        return levelAccessor instanceof ServerLevel serverLevel ? serverLevel : null;
    }

    /**
     * Shows the shared denial text in the action bar. With a cooldown of 40, a message last sent
     * at tick 100 is suppressed at tick 130 (difference 30) and sent again at tick 140, which
     * becomes the new stored tick. A cooldown of zero or less shows every denial.
     */
    private static void sendDenied(ServerPlayer player, ChunkPermissionType permission) {
        var cooldown = AFCPConfig.MESSAGE_COOLDOWN_TICKS.get();
        var now = player.serverLevel().getGameTime();
        var key = new MessageKey(player.getUUID(), permission);
        var last = LAST_MESSAGE_TICK.getOrDefault(key, Long.MIN_VALUE);
        // Long.MIN_VALUE marks "never sent"; subtracting it would overflow
        if (cooldown <= 0 || last == Long.MIN_VALUE || now - last >= cooldown) {
            player.displayClientMessage(DENIED_MESSAGE, true);
            LAST_MESSAGE_TICK.put(key, now);
        }
    }

    /**
     * Record equality makes each player and permission pair its own cooldown slot, so one kind of
     * denial never silences another.
     */
    private record MessageKey(UUID playerId, ChunkPermissionType permission) {
    }
}
