// Stand-in for the game's Font (see README, "Stand-ins"): every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}
