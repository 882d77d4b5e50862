// Stand-in for the game's GuiGraphicsExtractor (see README, "Stand-ins"): keeps the text drawn in
// a frame, with position and colour, and counts the filled rectangles.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<DrawnText> texts = new ArrayList<>();
    private int fills;

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills++;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text, x, y, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        texts.add(new DrawnText(string, x - font.width(string) / 2, y, color));
    }

    public List<DrawnText> texts() {
        return texts;
    }

    public int fills() {
        return fills;
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
