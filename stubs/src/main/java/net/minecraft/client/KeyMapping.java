// Stand-in for the game's KeyMapping (see README, "Stand-ins"): a bound key that is held down or
// queues clicks until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final Category category;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * A press queues one click, as the game does.
     */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void release() {
        down = false;
        clickCount = 0;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(InputConstants.keyName(key));
    }

    public record Category(Identifier id) {
    }
}
