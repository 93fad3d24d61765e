// Stand-in for FTB Library's Color4I: a menu item's colour.
package dev.ftb.mods.ftblibrary.icon;

public record Color4I(int rgb) {
    public static final Color4I LIGHT_BLUE = new Color4I(0x5555FF);
    public static final Color4I LIGHT_RED = new Color4I(0xFF5555);
    public static final Color4I LIGHT_GREEN = new Color4I(0x55FF55);

    public static Color4I rgb(int rgb) {
        return new Color4I(rgb);
    }
}
