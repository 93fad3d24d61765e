// Stand-in for Minecraft 1.21.1's GuiGraphics: draws text into rows by height on the screen, left to right.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GuiGraphics {
    private final Map<Integer, Map<Integer, String>> rows = new TreeMap<>();

    public void drawString(String text, int x, int y) {
        rows.computeIfAbsent(y, ignored -> new TreeMap<>()).merge(x, text, (first, second) -> first + " " + second);
    }

    public List<String> lines() {
        return rows.values().stream().map(row -> String.join("  ", row.values())).toList();
    }
}
