// Stand-in for FTB Library's BaseScreen: the root panel of a screen; a context menu opens as its own screen.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

import net.minecraft.client.Minecraft;

public class BaseScreen extends Panel {
    public BaseScreen() {
        super(null);
    }

    @Override
    public BaseScreen getGui() {
        return this;
    }

    public void openContextMenu(List<ContextMenuItem> items) {
        Minecraft.getInstance().setScreen(new ScreenWrapper(items));
    }
}
