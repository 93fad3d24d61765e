// Stand-in for FTB Library's ContextMenuItem: a titled, coloured menu entry with a callback; enabled unless set otherwise.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ContextMenuItem {
    final Component title;
    final Consumer<Button> callback;
    boolean enabled = true;

    /**
     * The icon is ignored here; FTB Library's item keeps it.
     */
    public ContextMenuItem(Component title, Color4I icon, Consumer<Button> callback) {
        this.title = title;
        this.callback = callback;
    }

    public static ContextMenuItem separator() {
        return new ContextMenuItem(Component.literal("--------"), null, ignored -> {
        }).setEnabled(false);
    }

    public ContextMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
