// Stand-in for Minecraft 1.21.1's AbstractWidget: a widget's bounds, message and active flag, drawn as text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike the real widget, it keeps no width or height and renders only as text.
 */
public abstract class AbstractWidget {
    public boolean active = true;
    protected final int x;
    protected final int y;
    private final Component message;

    protected AbstractWidget(int x, int y, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    protected String text() {
        return message.getString();
    }

    public void render(GuiGraphics graphics) {
        graphics.drawString("[" + text() + "]" + (active ? "" : "(inactive)"), x, y);
    }
}
