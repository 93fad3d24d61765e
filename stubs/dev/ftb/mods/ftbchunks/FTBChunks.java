// Stand-in for FTB Chunks' mod class: loads the claim manager when a server starts, registers
// /ftbchunks admin bypass_protection (ops only), and protects claims as FTB Chunks does: it cancels an action
// whenever the manager's shouldPreventInteraction answers true.
package dev.ftb.mods.ftbchunks;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import dev.ftb.mods.ftbchunks.api.Protection;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@Mod("ftbchunks")
public class FTBChunks {
    public FTBChunks(IEventBus modBus, ModContainer container) {
        NeoForge.EVENT_BUS.register(FTBChunks.class);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        FTBChunksAPI.api().setManager(event.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ClaimedChunkManagerImpl::new, ClaimedChunkManagerImpl::load, null), "ftbchunks"));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        protect(event, event.getPlayer(), event.getPos(), Protection.EDIT_BLOCK, null);
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        protect(event, event.getEntity(), event.getPos(), Protection.EDIT_BLOCK, null);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        protect(event, event.getEntity(), event.getPos(), Protection.INTERACT_BLOCK, null);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        protect(event, event.getEntity(), event.getPos(), Protection.RIGHT_CLICK_ITEM, null);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        protect(event, event.getEntity(), event.getTarget().blockPosition(), Protection.INTERACT_ENTITY, event.getTarget());
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof LivingEntity)) {
            protect(event, event.getEntity(), event.getTarget().blockPosition(), Protection.ATTACK_NONLIVING_ENTITY, event.getTarget());
        }
    }

    private static void protect(ICancellableEvent event, Entity actor, BlockPos pos, Protection protection, Entity target) {
        if (FTBChunksAPI.api().getManager().shouldPreventInteraction(actor, InteractionHand.MAIN_HAND, pos, protection, target)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ftbchunks")
                .then(Commands.literal("admin").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("bypass_protection").executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            boolean bypass = FTBChunksAPI.api().getManager().toggleBypassProtection(player.getUUID());
                            context.getSource().sendSuccess(() -> Component.literal("Bypass protection: " + bypass), false);
                            return 1;
                        }))));
    }
}
