/*
 * Opens the blueprint's radial picker on a fresh host before each test. The label under the mouse
 * must be drawn in the hover color and the others in the label color. A left click must pick the
 * hovered shape and close the picker. H toggles hollow, and a right click or Esc closes without
 * picking.
 */
package com.landenor.client;

import static com.landenor.TestWorld.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.StandInHost;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructuraRadialBlueprintScreenTest {
    /**
     * Packed color ints; drawn requires both the text and the color to match.
     */
    private static final int HOVER_TEXT = 0xFF0B131A;
    private static final int LABEL_TEXT = 0xFFD8F0FF;
    private StandInHost host;

    @BeforeEach
    void openPicker() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        host.sneak(true);
        host.use();
        host.sneak(false);
        press(host, GLFW.GLFW_KEY_G);
    }

    private boolean drawn(GuiGraphicsExtractor graphics, String text, int color) {
        return graphics.texts().stream().anyMatch(drawn -> drawn.text().equals(text) && drawn.color() == color);
    }

    @Test
    void theLabelUnderTheMouseIsHighlightedAndALeftClickPicksItAndCloses() {
        // The left half of the top label, Cube, at (240, 55) on a 480x270 screen.
        host.moveMouse(232.0D, 55.0D);
        GuiGraphicsExtractor graphics = host.renderHud();
        for (String shape : List.of("Sphere", "Cylinder", "Pyramid", "Wedge")) {
            assertTrue(drawn(graphics, shape, LABEL_TEXT));
        }
        assertTrue(drawn(graphics, "Cube", HOVER_TEXT));
        // The picker does not pause the game, so ticks still run while it is open.
        assertFalse(Minecraft.getInstance().screen.isPauseScreen());

        host.clickMouse(0);
        // One tick after the click applies the pick; the screen is gone and the server stack reads
        // Cube (Solid).
        host.tick();
        assertNull(Minecraft.getInstance().screen);
        assertEquals("Cube (Solid)", KineticBlueprintItem.getShapeDisplayName(host.player().getMainHandItem()));
    }

    @Test
    void hTogglesHollowAndRightClickOrEscCloses() {
        press(host, GLFW.GLFW_KEY_H);
        assertTrue(KineticBlueprintItem.isHollowEnabled(host.player().getMainHandItem()));
        // Button 1 closes the picker with no tick, and the hollow toggle from H stays on the
        // stack.
        host.clickMouse(1);
        assertNull(Minecraft.getInstance().screen);
        press(host, GLFW.GLFW_KEY_G);
        // Reopened with G first, so Esc is checked on an open picker.
        press(host, GLFW.GLFW_KEY_ESCAPE);
        assertNull(Minecraft.getInstance().screen);
    }
}
