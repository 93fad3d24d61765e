// Stand-in for FTB Library's ScreenWrapper: shows a context menu as a Minecraft screen, a button per item.
// Clicking an enabled item closes the menu and runs its callback. It draws no background.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ScreenWrapper extends Screen {
    private final List<ContextMenuItem> items;

    public ScreenWrapper(List<ContextMenuItem> items) {
        super(Component.literal("Context menu"));
        this.items = items;
    }

    @Override
    protected void init() {
        for (int i = 0; i < items.size(); i++) {
            ContextMenuItem item = items.get(i);
            Button button = Button.builder(item.title, pressed -> {
                onClose();
                // Passes null where FTB Library hands the clicked button.
                item.callback.accept(null);
            }).bounds(0, i * 20, 120, 20).build();
            button.active = item.enabled;
            addRenderableWidget(button);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
