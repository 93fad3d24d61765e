package com.zenvavo.advancedftbperms;

import net.neoforged.fml.ModLoader;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// Loads the mods, and so applies their mixins, before JUnit's discovery loads any class a test names.
public class HostSession implements LauncherSessionListener {
    /**
     * Runs once when the launcher session opens, ahead of every test class.
     */
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        ModLoader.loadMods();
    }
}
