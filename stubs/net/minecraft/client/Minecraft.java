// Stand-in for Minecraft 1.21.1's client: one local client bound to a player. It opens screens at a fixed size,
// prints the open screen as text, and presses buttons and types into text boxes for the example.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike the real client, this one holds a ServerPlayer, not a LocalPlayer, and sizes every screen
 * at a fixed 400 by 320 instead of the window's scaled size.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public ServerPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 400, 320);
        }
    }

    public List<String> render() {
        if (screen == null) {
            return List.of("(no screen open)");
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.lines();
    }

    public boolean click(String label) {
        Button button = widget(Button.class, label);
        if (button != null) {
            button.onPress();
        }
        return button != null;
    }

    public boolean type(String text) {
        EditBox box = widget(EditBox.class, "");
        if (box != null) {
            box.insertText(text);
        }
        return box != null;
    }

    private <T extends AbstractWidget> T widget(Class<T> type, String label) {
        return screen == null ? null : screen.children().stream()
                .filter(widget -> type.isInstance(widget) && widget.active && widget.getMessage().getString().startsWith(label))
                .map(type::cast).findFirst().orElse(null);
    }
}
