// Stand-in for FTB Library's Widget: a part of a screen, inside a panel.
package dev.ftb.mods.ftblibrary.ui;

public class Widget {
    private final Panel parent;

    public Widget(Panel parent) {
        this.parent = parent;
    }

    public Panel getParent() {
        return parent;
    }

    public BaseScreen getGui() {
        return parent.getGui();
    }
}
