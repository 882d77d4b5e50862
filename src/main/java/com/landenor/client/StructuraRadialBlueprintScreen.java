/*
 * Draws a radial shape picker for the held kinetic blueprint and turns clicks and keys into
 * packets for the server. Each frame, extractRenderState paints a fixed panel and frame. Only
 * while the main hand holds a KineticBlueprintItem does it also lay the item's shape names out
 * clockwise on a circle, starting at the top. getHoveredIndex maps the mouse to the same index
 * order by angle, so drawing and mouseClicked agree on which label is under the cursor.
 * Left-clicking a label sends setShape with that index and closes the screen, while H sends
 * toggleHollow and leaves it open.
 */
package com.landenor.client;

import com.landenor.item.KineticBlueprintItem;
import com.landenor.network.BlueprintControlPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

public class StructuraRadialBlueprintScreen extends Screen {
    /**
     * Half-size of the outlined square. Hover detection reaches 18 pixels past it, so anything up
     * to 110 pixels from the centre can be hovered.
     */
    private static final int OUTER_RADIUS = 92;
    /**
     * Dead zone at the centre: within 28 pixels nothing is hovered, and a square of this half-size
     * is filled to hold the centre captions.
     */
    private static final int INNER_RADIUS = 28;
    private static final int LABEL_RADIUS = 80;
    private static final int LABEL_MIN_WIDTH = 54;
    private static final int LABEL_PAD_X = 6;
    private static final int LABEL_PAD_X_TIGHT = 3;
    private static final int LABEL_PAD_TOP = 7;
    private static final int LABEL_PAD_BOTTOM = 9;
    private static final int LONG_LABEL_WIDTH = 66;
    private static final int VERTICAL_ARC_MAX_PILL_WIDTH = 66;
    /**
     * A label counts as near the top or bottom when the absolute sine of its angle is at least
     * this, roughly within 35 degrees of vertical, where neighbouring labels sit side by side.
     */
    private static final double VERTICAL_ARC_THRESHOLD = 0.82;

    private static final int FRAME_ACCENT = 0x667AD8FF;
    private static final int FRAME_SOFT = 0x4F101A24;
    private static final int PANEL_BG = 0x760A121A;
    private static final int LABEL_BG = 0x68203346;
    private static final int LABEL_HOVER_GLOW = 0xC56FD5FF;
    private static final int LABEL_HOVER_BG = 0xA04CC3F5;
    private static final int TEXT_SHADOW = 0xA0040C12;
    private static final int TITLE_COLOR = 0xFFEAF9FF;
    private static final int SHAPE_COLOR = 0xFFD8F0FF;
    private static final int SHAPE_HOVER_TEXT = 0xFF0B131A;
    private static final int CENTER_TEXT = 0xFF7AD8FF;
    private static final int HINT_TEXT = 0xFFB6C9D6;

    public StructuraRadialBlueprintScreen() {
        super(Component.literal("Kinetic Blueprint Shapes"));
    }

    @Override
    protected void init() {
        // The screen holds no widgets: everything is drawn in extractRenderState and hit-tested by
        // hand, and clearing here keeps a re-initialisation on resize from leaving any behind.
        this.clearWidgets();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // Computed once per frame so the highlighted label and the centre caption use the same
        // index.
        int hovered = getHoveredIndex(mouseX, mouseY);

        // Layers are drawn back to front: a background with a 26-pixel margin, a softer layer with
        // a 16-pixel margin, a cross through the centre, then a one-pixel outline of the
        // OUTER_RADIUS square.
        graphics.fill(centerX - OUTER_RADIUS - 26, centerY - OUTER_RADIUS - 26, centerX + OUTER_RADIUS + 26, centerY + OUTER_RADIUS + 26, PANEL_BG);
        graphics.fill(centerX - OUTER_RADIUS - 16, centerY - OUTER_RADIUS - 16, centerX + OUTER_RADIUS + 16, centerY + OUTER_RADIUS + 16, FRAME_SOFT);
        graphics.fill(centerX - 1, centerY - OUTER_RADIUS - 10, centerX + 1, centerY + OUTER_RADIUS + 10, FRAME_ACCENT);
        graphics.fill(centerX - OUTER_RADIUS - 10, centerY - 1, centerX + OUTER_RADIUS + 10, centerY + 1, FRAME_ACCENT);
        graphics.fill(centerX - OUTER_RADIUS, centerY - OUTER_RADIUS, centerX + OUTER_RADIUS, centerY - OUTER_RADIUS + 1, FRAME_ACCENT);
        graphics.fill(centerX - OUTER_RADIUS, centerY + OUTER_RADIUS - 1, centerX + OUTER_RADIUS, centerY + OUTER_RADIUS, FRAME_ACCENT);
        graphics.fill(centerX - OUTER_RADIUS, centerY - OUTER_RADIUS, centerX - OUTER_RADIUS + 1, centerY + OUTER_RADIUS, FRAME_ACCENT);
        graphics.fill(centerX + OUTER_RADIUS - 1, centerY - OUTER_RADIUS, centerX + OUTER_RADIUS, centerY + OUTER_RADIUS, FRAME_ACCENT);

        drawCenteredShadowedText(graphics, this.title, centerX, centerY - OUTER_RADIUS - 10, TITLE_COLOR);

        LocalPlayer player = Minecraft.getInstance().player;
        // Without a blueprint in hand only the panel and title are drawn, since the shape list and
        // the held stack's current shape and fill are needed below.
        if (player == null || !(player.getMainHandItem().getItem() instanceof KineticBlueprintItem)) {
            return;
        }

        String[] shapes = KineticBlueprintItem.getShapeDisplayNames();
        for (int index = 0; index < shapes.length; index++) {
            // Label i sits at -90 degrees plus i equal steps, so index 0 is at the top and,
            // because screen y grows downward, indices advance clockwise; with 4 shapes they land
            // top, right, bottom, left.
            double angle = -Math.PI / 2.0 + ((Math.PI * 2.0) / shapes.length) * index;
            int x = centerX + (int) Math.round(Math.cos(angle) * LABEL_RADIUS);
            int y = centerY + (int) Math.round(Math.sin(angle) * LABEL_RADIUS);
            int textWidth = this.font.width(shapes[index]);
            boolean nearVerticalArc = Math.abs(Math.sin(angle)) >= VERTICAL_ARC_THRESHOLD;
            boolean longLabel = textWidth >= LONG_LABEL_WIDTH;
            // Long labels near the top or bottom get tighter padding and a 66-pixel cap. A
            // 70-pixel name at the top gives max(54, 76) = 76, capped to 66, while the same name
            // at the side gives max(54, 82) = 82. A short name falls back to the 54-pixel minimum.
            int padX = nearVerticalArc && longLabel ? LABEL_PAD_X_TIGHT : LABEL_PAD_X;
            int boxWidth = Math.max(LABEL_MIN_WIDTH, textWidth + padX * 2);
            if (nearVerticalArc && longLabel) {
                boxWidth = Math.min(boxWidth, VERTICAL_ARC_MAX_PILL_WIDTH);
            }
            int boxLeft = x - boxWidth / 2;
            int boxRight = boxLeft + boxWidth;
            int boxTop = y - LABEL_PAD_TOP;
            int boxBottom = y + LABEL_PAD_BOTTOM;
            // The hovered label gets a one-pixel glow border drawn before its brighter fill, and
            // dark text instead of the light shape colour.
            if (index == hovered) {
                graphics.fill(boxLeft - 1, boxTop - 1, boxRight + 1, boxBottom + 1, LABEL_HOVER_GLOW);
                graphics.fill(boxLeft, boxTop, boxRight, boxBottom, LABEL_HOVER_BG);
                drawCenteredShadowedText(graphics, Component.literal(shapes[index]), x, y - 1, SHAPE_HOVER_TEXT);
            } else {
                graphics.fill(boxLeft, boxTop, boxRight, boxBottom, LABEL_BG);
                drawCenteredShadowedText(graphics, Component.literal(shapes[index]), x, y - 1, SHAPE_COLOR);
            }
        }

        // The centre square is filled after the labels, so it covers anything that reaches the
        // inner area. Its caption shows the hovered name, or a prompt when the mouse is outside
        // the ring.
        graphics.fill(centerX - INNER_RADIUS, centerY - INNER_RADIUS, centerX + INNER_RADIUS, centerY + INNER_RADIUS, 0xBB10141C);
        drawCenteredShadowedText(
            graphics,
            Component.literal(hovered >= 0 ? shapes[hovered] : "Release or click to keep current shape"),
            centerX,
            centerY - 8,
            CENTER_TEXT
        );
        // Current shape and fill mode are read from the held stack every frame, so the Fill line
        // shows an H toggle only once the stack itself has changed.
        drawCenteredShadowedText(
            graphics,
            Component.literal("Current: " + KineticBlueprintItem.getShapeDisplayName(player.getMainHandItem())),
            centerX,
            centerY + 6,
            TITLE_COLOR
        );
        drawCenteredShadowedText(
            graphics,
            Component.literal("Fill: " + (KineticBlueprintItem.isHollowEnabled(player.getMainHandItem()) ? "Hollow" : "Solid") + " | H to toggle"),
            centerX,
            centerY + 19,
            SHAPE_COLOR
        );
        drawCenteredShadowedText(
            graphics,
            Component.literal("Left-click to confirm | H toggle hollow | Right-click/Esc close"),
            centerX,
            centerY + OUTER_RADIUS + 16,
            HINT_TEXT
        );
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // H is consumed here and the screen stays open, so the player can toggle the fill and
        // still pick a shape.
        if (event.key() == GLFW.GLFW_KEY_H) {
            ClientPacketDistributor.sendToServer(BlueprintControlPayload.toggleHollow());
            return true;
        }

        // Other keys go to the base handling, and Escape is also reported as consumed.
        return super.keyPressed(event) || event.isEscape();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Right-click closes. A left-click outside the ring returns false and keeps the screen
        // open.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            onClose();
            return true;
        }

        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Uses the same hit test as the drawing, so the click selects the highlighted label.
            // The index is sent as it is, which requires the server to use the order of
            // getShapeDisplayNames.
            int hovered = getHoveredIndex(event.x(), event.y());

            if (hovered >= 0) {
                ClientPacketDistributor.sendToServer(BlueprintControlPayload.setShape(hovered));
                onClose();
                return true;
            }
        }

        return false;
    }

    /**
     * Returning false keeps the game ticking while the picker is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public boolean isInGameUi() {
        return true;
    }

    /**
     * Returns the index of the label sector under the mouse, or -1 inside the dead zone or beyond
     * 110 pixels from the centre.
     */
    private int getHoveredIndex(double mouseX, double mouseY) {
        double dx = mouseX - this.width / 2.0;
        double dy = mouseY - this.height / 2.0;
        double distance = Math.sqrt(dx * dx + dy * dy);

        if (distance < INNER_RADIUS || distance > OUTER_RADIUS + 18) {
            return -1;
        }

        String[] shapes = KineticBlueprintItem.getShapeDisplayNames();
        // Adding a quarter turn makes angle 0 point straight up to match label 0. With 4 shapes, a
        // point straight right of centre gives atan2 = 0, so angle = π/2, and π/2 / 2π × 4 + 0.5 =
        // 1.5, which floors to 1, the right-hand label.
        double angle = Math.atan2(dy, dx) + Math.PI / 2.0;

        if (angle < 0) {
            angle += Math.PI * 2.0;
        }

        // The half step centres each sector on its label, so the label under the mouse is the one
        // hovered. floorMod wraps the last half sector, left of the top label, back to index 0.
        // The shape list must not be empty, because floorMod by zero throws.
        int index = (int) Math.floor(angle / (Math.PI * 2.0) * shapes.length + 0.5);
        return Math.floorMod(index, shapes.length);
    }

    private void drawCenteredShadowedText(GuiGraphicsExtractor graphics, Component text, int x, int y, int color) {
        // The shadow is drawn first, one pixel down and right, so the coloured text lands on top
        // of it.
        graphics.centeredText(this.font, text, x + 1, y + 1, TEXT_SHADOW);
        graphics.centeredText(this.font, text, x, y, color);
    }
}
