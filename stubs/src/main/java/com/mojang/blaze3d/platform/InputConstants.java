// Stand-in for the game's InputConstants (see README, "Stand-ins"): input kinds and key names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    /**
     * Printable GLFW key codes equal their character; others are named by code.
     */
    public static String keyName(int key) {
        return key > 32 && key <= 96 ? String.valueOf((char) key) : "Key " + key;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
