// Stand-in for FTB Library's MouseButton.
package dev.ftb.mods.ftblibrary.ui.input;

public enum MouseButton {
    LEFT, RIGHT;

    public boolean isRight() {
        return this == RIGHT;
    }
}
