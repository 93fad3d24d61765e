// Stand-in for FTB Chunks' mod class: loads the claim manager when a server starts and registers
// /ftbchunks admin bypass_protection (ops only).
package dev.ftb.mods.ftbchunks;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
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
