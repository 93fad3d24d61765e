// Stand-in for FTB Library's Button: a widget that is clicked with a mouse button.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

public abstract class Button extends Widget {
    protected Button(Panel panel) {
        super(panel);
    }

    public abstract void onClicked(MouseButton button);
}
