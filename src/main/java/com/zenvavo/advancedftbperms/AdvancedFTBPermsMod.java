/*
 * Mod entry point that wires everything up when the mod is constructed. It registers the server
 * config spec and adds the network registration listener on the mod event bus. It also puts the
 * permission event handlers and the command registration listener on the NeoForge game bus.
 */
package com.zenvavo.advancedftbperms;

import com.mojang.logging.LogUtils;
import com.zenvavo.advancedftbperms.command.AFCPCommands;
import com.zenvavo.advancedftbperms.config.AFCPConfig;
import com.zenvavo.advancedftbperms.event.PermissionEvents;
import com.zenvavo.advancedftbperms.network.AFCPNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(AdvancedFTBPermsMod.MOD_ID)
public class AdvancedFTBPermsMod {
    public static final String MOD_ID = "advancedftbperms";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AdvancedFTBPermsMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, AFCPConfig.SPEC);
        modEventBus.addListener(AFCPNetwork::register);
        // Registering the class itself rather than an instance binds only its static subscriber
        // methods.
        NeoForge.EVENT_BUS.register(PermissionEvents.class);
        NeoForge.EVENT_BUS.addListener(AFCPCommands::register);
        LOGGER.info("Advanced FTB Chunk Permissions initialized.");
    }
}
