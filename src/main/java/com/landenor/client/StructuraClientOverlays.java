/*
 * Draws Structura's client overlays for the item held in the main hand, both as a 2D text panel on
 * the HUD and as line boxes, ghost blocks and billboard handles in the world. Two event handlers
 * are the entry points: onRenderGui builds a list of status and hint lines per item type and hands
 * it to drawPanel, and onRenderLevel shifts the pose stack into camera-relative world space and
 * sends geometry to the line and sprite buffers. Both handlers read selection and clipboard data
 * straight from the held stack or from StructuraClientState on every frame, so the overlays hold
 * no per-item state of their own. Almost all world geometry goes through renderNeonBox and
 * addEdge, with applyPulse scaling colours by a shared pulse value so every outline breathes in
 * step. A single static flag switches off all world rendering after the first runtime failure.
 */
package com.landenor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.landenor.Structura;
import com.landenor.item.EchoLatticeItem;
import com.landenor.item.EraserGlyphItem;
import com.landenor.item.GravityTetherItem;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.SingularCoreItem;
import com.landenor.item.StructuraCoreStorage;
import com.landenor.item.StructuraSymmetry;
import com.landenor.item.SymmetryFocalItem;
import com.landenor.item.TransmutationMatrixItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

public final class StructuraClientOverlays {
    private static final Identifier VECTOR_HANDLE_TEXTURE = Identifier.parse("structura:textures/gui/vector_handle.png");
    /**
     * ARGB colour constants, with alpha in the top byte, which is the layout applyPulse unpacks
     * with its shifts by 24, 16 and 8.
     */
    private static final int PANEL_BACKGROUND = 0xA010141C;
    private static final int TEXT_COLOR = 0xFFF2F7F5;
    private static final int BLUE_ACCENT = 0xFF6CD6FF;
    private static final int GREEN_ACCENT = 0xFF7DF3B5;
    private static final int ORANGE_ACCENT = 0xFFFFB05A;
    private static final int GOLD_ACCENT = 0xFFFFD16E;
    private static final int WHITE_ACCENT = 0xFFF4FDFF;
    private static final int SILVER_ACCENT = 0xFFD6EDF7;
    private static final int PURPLE_ACCENT = 0xFFC489FF;
    /**
     * Shared cap on ghost boxes drawn per frame. renderGhostBlocks stops at this count, and the
     * Kinetic Blueprint panel uses the same value to show how much of the preview was sampled.
     */
    private static final int MAX_GHOST_BLOCKS = 768;
    /**
     * Half-width of the symmetry guide along the mirror plane and half-height above and below the
     * focus origin's block centre, both in blocks.
     */
    private static final double SYMMETRY_GUIDE_RADIUS = 10.5D;
    private static final double SYMMETRY_GUIDE_HEIGHT = 8.5D;
    /**
     * Static, so it is shared by every instance of this class. It is set only in the catch block
     * of onRenderLevel and nothing in this class clears it, so one failure keeps world overlays
     * off until the class is reloaded.
     */
    private static boolean worldOverlayRenderDisabled;

    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        // Both the player and the font are needed to measure and draw text, so the handler skips
        // frames such as menus before a world is loaded.
        if (minecraft.player == null || minecraft.font == null) {
            return;
        }

        var stack = minecraft.player.getMainHandItem();
        List<String> lines = new ArrayList<>();
        int accent = BLUE_ACCENT;
        // Default panel position is the top-left corner. Only the Singular Core branch moves it.
        int panelX = 8;
        int panelY = 8;
        int guiWidth = minecraft.getWindow().getGuiScaledWidth();
        int guiHeight = minecraft.getWindow().getGuiScaledHeight();
        if (stack.getItem() instanceof KineticBlueprintItem) {
            BlockPos anchorA = KineticBlueprintItem.getAnchorA(stack);
            BlockPos anchorB = KineticBlueprintItem.getAnchorB(stack);
            var previewPositions = KineticBlueprintItem.collectPreviewPositions(stack);
            lines.add("Structura | Kinetic Blueprint");
            lines.add("Shape: " + KineticBlueprintItem.getShapeDisplayName(stack));
            lines.add("Fill: " + (KineticBlueprintItem.isHollowEnabled(stack) ? "Hollow" : "Solid") + " (H in radial)");
            lines.add("Rotation: " + KineticBlueprintItem.getRotationDisplay(stack));
            lines.add("A: " + format(anchorA));
            lines.add("B: " + format(anchorB));
            // The "Next" hint follows the order of the workflow: set A, then set B, then choose
            // and build a shape once both anchors exist.
            if (anchorA == null) {
                lines.add("Next: Set Point A [" + keyName(StructuraClient.TOOL_SET_POINT_A) + "]");
            } else if (anchorB == null) {
                lines.add("Next: Set Point B [" + keyName(StructuraClient.TOOL_SET_POINT_B) + "]");
            } else {
                lines.add("Next: Select shape [" + keyName(StructuraClient.OPEN_BLUEPRINT_RADIAL) + "]");
                lines.add("Next: Build shape [" + keyName(StructuraClient.TOOL_PASTE_OR_BUILD) + "]");
            }
            lines.add("Guide: hold [" + keyName(StructuraClient.VECTOR_GUIDE_GIZMO) + "] + wheel to shift");
            lines.add("Guide resize: Shift + [" + keyName(StructuraClient.VECTOR_GUIDE_GIZMO) + "] + wheel");
            lines.add("Rotate ghost: [" + keyName(StructuraClient.TOOL_ROTATE_X) + "] [" + keyName(StructuraClient.TOOL_ROTATE_Y) + "] [" + keyName(StructuraClient.TOOL_ROTATE_Z) + "]");
            lines.add("Camera lock: " + (KineticBlueprintItem.isCameraLockEnabled(stack) ? "on" : "off") + " | [" + keyName(StructuraClient.VECTOR_GUIDE_GIZMO) + "] + [" + keyName(StructuraClient.TOGGLE_CAMERA_LOCK) + "]");
            // Shown only when the preview has more positions than renderGhostBlocks will draw. For
            // example, 1,200 positions reads "Ghost sample: 768 / 1,200".
            if (previewPositions.size() > MAX_GHOST_BLOCKS) {
                lines.add("Ghost sample: " + formatCount(MAX_GHOST_BLOCKS) + " / " + formatCount(previewPositions.size()));
            }
        } else if (stack.getItem() instanceof EchoLatticeItem) {
            accent = GREEN_ACCENT;
            BlockPos selectionA = EchoLatticeItem.getSelectionA(stack);
            BlockPos selectionB = EchoLatticeItem.getSelectionB(stack);
            String clipboardSummary = EchoLatticeItem.getClipboardSummary(stack);
            // The summary text doubles as the empty test. Any casing of "empty" counts as an empty
            // clipboard, and every other summary counts as having data.
            boolean clipboardEmpty = "empty".equalsIgnoreCase(clipboardSummary);
            lines.add("Structura | Echo Lattice");
            lines.add("Selection A: " + format(selectionA));
            lines.add("Selection B: " + format(selectionB));
            lines.add("Clipboard: " + clipboardSummary);
            lines.add("Rotation: " + EchoLatticeItem.getRotationDisplay(stack));
            lines.add("Replace obstructing: " + (EchoLatticeItem.isReplaceObstructingEnabled(stack) ? "on" : "off") + " (sneak-right-click air)");
            if (selectionA == null) {
                lines.add("Next: Set Point A [" + keyName(StructuraClient.TOOL_SET_POINT_A) + "]");
            } else if (selectionB == null) {
                lines.add("Next: Set Point B [" + keyName(StructuraClient.TOOL_SET_POINT_B) + "]");
            } else if (clipboardEmpty) {
                lines.add("Next: Copy selection [" + keyName(StructuraClient.TOOL_COPY) + "]");
            } else {
                lines.add("Next: Paste shape [" + keyName(StructuraClient.TOOL_PASTE_OR_BUILD) + "]");
            }
            // The rotate hint only applies when there is a clipboard ghost to rotate.
            if (!clipboardEmpty) {
                lines.add("Rotate ghost: [" + keyName(StructuraClient.TOOL_ROTATE_X) + "] [" + keyName(StructuraClient.TOOL_ROTATE_Y) + "] [" + keyName(StructuraClient.TOOL_ROTATE_Z) + "]");
            }
            // The badge is drawn for every frame the Echo Lattice is held, on top of the regular
            // panel.
            drawEchoClipboardBadge(event.getGuiGraphics(), minecraft, stack, guiWidth, guiHeight);
        } else if (stack.getItem() instanceof TransmutationMatrixItem) {
            accent = ORANGE_ACCENT;
            lines.add("Structura | Transmutation Matrix");
            lines.add("Material: " + TransmutationMatrixItem.getSelectedBlockName(stack));
            lines.add("Surface cap: 128 exposed blocks");
            lines.add("Preview: looked-at exposed targets glow before activation");
        } else if (stack.getItem() instanceof SingularCoreItem) {
            accent = GOLD_ACCENT;
            // Moves the panel to the top-right. On a 427-wide scaled GUI it starts at x = 261,
            // which leaves 166 pixels for the panel and its margin.
            panelX = guiWidth - 166;
            panelY = 14;
            lines.add("Structura | Singular Core");
            lines.add("Stored blocks: " + formatCount(StructuraCoreStorage.getTotalStoredBlocks(stack)));
            lines.add("Materials: " + StructuraCoreStorage.getDistinctBlockTypes(stack));
            // Lists at most three stored materials, each with a comma-grouped count.
            for (var entry : StructuraCoreStorage.getTopEntries(stack, 3)) {
                lines.add(entry.block().getName().getString() + " x" + formatCount(entry.count()));
            }
        } else if (stack.getItem() instanceof GravityTetherItem) {
            accent = WHITE_ACCENT;
            lines.add("Structura | Gravity Tether");
            lines.add(GravityTetherItem.isAnchorActive(stack) ? "Anchor: " + format(GravityTetherItem.getAnchor(stack)) : "Anchor: inactive");
            if (GravityTetherItem.isAnchorActive(stack)) {
                // The reticle is centred on the scaled GUI, which puts it over the crosshair.
                drawTetherReticle(event.getGuiGraphics(), guiWidth / 2, guiHeight / 2);
            }
        } else if (stack.getItem() instanceof SymmetryFocalItem) {
            accent = SILVER_ACCENT;
            lines.add("Structura | Symmetry Focal");
            lines.add("Plane: " + StructuraSymmetry.getPlane(stack).displayName());
            lines.add("Origin: " + format(StructuraSymmetry.getOrigin(stack)));
            lines.add("Status: " + (StructuraSymmetry.isActive(stack) ? "active" : "inactive"));
            if (StructuraSymmetry.isActive(stack)) {
                lines.add("Guide: mirror plane highlighted in-world");
            }
        } else if (stack.getItem() instanceof EraserGlyphItem) {
            accent = PURPLE_ACCENT;
            lines.add("Structura | Eraser Glyph");
            lines.add("Right-click: undo last Structura action");
            lines.add("Sneak-right-click: preview the pending undo on the server");
            // The preview line appears only after the client state has received a non-empty set of
            // preview positions.
            if (!StructuraClientState.getEraserPreviewPositions().isEmpty()) {
                lines.add("Preview: " + formatCount(StructuraClientState.getEraserPreviewCount())
                        + " blocks from " + StructuraClientState.getEraserPreviewLabel());
            }
        }

        // No panel is drawn when the held item matches none of the branches.
        if (lines.isEmpty()) {
            return;
        }

        drawPanel(event.getGuiGraphics(), minecraft, lines, panelX, panelY, accent);
    }

    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent.AfterLevel event) {
        var minecraft = Minecraft.getInstance();
        // Once the failure flag is set this returns at once on every frame, so a broken pipeline
        // is logged only once.
        if (worldOverlayRenderDisabled || minecraft.player == null || minecraft.level == null) {
            return;
        }

        try {
            var stack = minecraft.player.getMainHandItem();
            PoseStack poseStack = event.getPoseStack();
            Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
            MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
            // Line-box geometry for all items, including the glow pass, goes into this one lines
            // buffer. The sprite buffer is used only by the vector handles.
            VertexConsumer lines = buffers.getBuffer(RenderTypes.lines());
            VertexConsumer sprites = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(VECTOR_HANDLE_TEXTURE, false));
            // Pulse swings between 0.24 and 1.00 (0.62 ± 0.38) with game time. It drives the glow
            // box inflation, colour scaling and handle size.
            float pulse = 0.62F + 0.38F * (float) Math.sin(event.getLevelRenderState().gameTime * 0.18F);

            poseStack.pushPose();
            // Translating by the negative camera position lets every helper below pass absolute
            // world coordinates, such as block corners, straight into addVertex.
            poseStack.translate(-camera.x, -camera.y, -camera.z);

            if (stack.getItem() instanceof KineticBlueprintItem) {
                BlockPos anchorA = KineticBlueprintItem.getAnchorA(stack);
                BlockPos anchorB = KineticBlueprintItem.getAnchorB(stack);
                // A full selection shows the box, the shape's ghost blocks with obstructions
                // marked, and the resize handles while the vector guide is active. With only A
                // set, a single block is outlined.
                if (anchorA != null && anchorB != null) {
                    AABB selection = blockBox(anchorA, anchorB);
                    renderNeonBox(poseStack, lines, lines, selection, 0xFF8DEBFF, applyPulse(0x664CB7FF, pulse), pulse);
                    renderGhostBlocks(poseStack, lines, minecraft.level, KineticBlueprintItem.collectPreviewPositions(stack), 0xC080ECFF, 0x6665C7FF, 0xFFD86F7F, 0x66B63E55, pulse, true);
                    if (StructuraClientState.isVectorGuideActive()) {
                        // The hovered face is the face of whatever block the crosshair hits, not a
                        // face of the selection box. A handle is highlighted when that face's
                        // direction matches the handle's direction.
                        Direction hovered = minecraft.hitResult instanceof BlockHitResult blockHitResult && minecraft.hitResult.getType() == HitResult.Type.BLOCK
                                ? blockHitResult.getDirection()
                                : null;
                        renderVectorHandles(poseStack, sprites, event.getLevelRenderState().cameraRenderState.orientation, selection, hovered, pulse);
                    }
                } else if (anchorA != null) {
                    renderNeonBox(poseStack, lines, lines, blockBox(anchorA), 0xFF8DEBFF, applyPulse(0x554CB7FF, pulse), pulse);
                }
            }

            if (stack.getItem() instanceof EchoLatticeItem) {
                BlockPos selectionA = EchoLatticeItem.getSelectionA(stack);
                BlockPos selectionB = EchoLatticeItem.getSelectionB(stack);
                if (selectionA != null && selectionB != null) {
                    renderNeonBox(poseStack, lines, lines, blockBox(selectionA, selectionB), 0xFF8AFFC7, applyPulse(0x6636CB7B, pulse), pulse);
                } else if (selectionA != null) {
                    renderNeonBox(poseStack, lines, lines, blockBox(selectionA), 0xFF8AFFC7, applyPulse(0x5536CB7B, pulse), pulse);
                }

                // The paste ghost is anchored at the looked-at block, so no ghost is drawn while
                // the crosshair is on air or an entity.
                if (EchoLatticeItem.hasClipboardData(stack)
                    && minecraft.hitResult instanceof BlockHitResult blockHitResult
                    && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
                    var placements = EchoLatticeItem.getClipboardPreviewPlacements(minecraft.level, stack, blockHitResult.getBlockPos());
                    // Obstructions are marked in the warm colours only when replace-obstructing is
                    // off, because with it on occupied cells are expected targets.
                    renderGhostBlocks(poseStack, lines, minecraft.level, placements.keySet(), 0xC07DF3B5, 0x6640C97B, 0xFFE2A467, 0x66955A24, pulse, !EchoLatticeItem.isReplaceObstructingEnabled(stack));
                }
            }

            if (stack.getItem() instanceof GravityTetherItem && GravityTetherItem.isAnchorActive(stack)) {
                Vec3 anchor = GravityTetherItem.getAnchor(stack);
                if (anchor != null) {
                    // A 0.4-block cube around the exact tether anchor point, not a block-aligned
                    // box.
                    renderNeonBox(poseStack, lines, lines, tinyBox(anchor, 0.20D), 0xFFF9FFFF, applyPulse(0x66D6F5FF, pulse), pulse);
                }
            }

            if (stack.getItem() instanceof TransmutationMatrixItem
                && minecraft.hitResult instanceof BlockHitResult matrixHit
                && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
                // The client predicts the targets for the looked-at block, and each one gets its
                // own block outline.
                for (BlockPos pos : TransmutationMatrixItem.collectClientPreviewTargets(minecraft.level, minecraft.player, stack, matrixHit.getBlockPos())) {
                    renderNeonBox(poseStack, lines, lines, blockBox(pos), 0xFFFFC274, applyPulse(0x66FF8F36, pulse), pulse);
                }
            }

            // The focus is looked up from the whole inventory, not from the held stack, so the
            // mirror guide stays visible while building with other items.
            var activeFocus = StructuraSymmetry.findActiveFocus(minecraft.player.getInventory());
            if (activeFocus != null) {
                renderSymmetryPlaneGuide(poseStack, lines, activeFocus, pulse);
                renderNeonBox(poseStack, lines, lines, blockBox(activeFocus.origin()), 0xFFE7F8FF, applyPulse(0x6680D9F7, pulse), pulse);
                if (minecraft.hitResult instanceof BlockHitResult blockHitResult && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
                    // Mirrors the looked-at block across the focus plane. The result can fall
                    // outside the level's build limits, so it is outlined only when in bounds.
                    BlockPos mirrorPos = activeFocus.plane().mirror(activeFocus.origin(), blockHitResult.getBlockPos());
                    if (minecraft.level.isInWorldBounds(mirrorPos)) {
                        renderNeonBox(poseStack, lines, lines, blockBox(mirrorPos), 0xFFB7FCFF, applyPulse(0x66A2F2FF, pulse), pulse);
                    }
                }
            }

            if (stack.getItem() instanceof EraserGlyphItem && !StructuraClientState.getEraserPreviewPositions().isEmpty()) {
                for (BlockPos pos : StructuraClientState.getEraserPreviewPositions()) {
                    renderNeonBox(poseStack, lines, lines, blockBox(pos), 0xFFD69AFF, applyPulse(0x667338FF, pulse), pulse);
                }
            }

            // The pose must be popped before flushing so the pose stack is back to its state on
            // entry. Each buffer is then flushed by its own render type.
            poseStack.popPose();
            buffers.endBatch(RenderTypes.lines());
            buffers.endBatch(RenderTypes.entityTranslucentEmissive(VECTOR_HANDLE_TEXTURE, false));
        } catch (RuntimeException exception) {
            worldOverlayRenderDisabled = true;
            Structura.LOGGER.error("Structura: Disabled world overlays after a render pipeline failure.", exception);
        }
    }

    private static void drawPanel(GuiGraphicsExtractor graphics, Minecraft minecraft, List<String> lines, int x, int y, int accent) {
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, minecraft.font.width(line));
        }
        int panelWidth = width + 12;
        int panelHeight = lines.size() * 10 + 8;
        graphics.fill(x, y, x + panelWidth, y + panelHeight, PANEL_BACKGROUND);
        // A 1-pixel accent stripe runs along the top edge and the left edge.
        graphics.fill(x, y, x + panelWidth, y + 1, accent);
        graphics.fill(x, y, x + 1, y + panelHeight, accent);
        // ANDing the accent with 0x66FFFFFF cuts any alpha above 0x66 down to its 0x66 bits, so an
        // opaque 0xFF accent becomes a translucent right-hand stripe inset by 2 pixels.
        graphics.fill(x + panelWidth - 2, y + 2, x + panelWidth - 1, y + panelHeight - 2, accent & 0x66FFFFFF);

        // Text begins 5 pixels below the top edge. Each line then advances by 10, which matches
        // the 10-per-line term in panelHeight.
        int lineY = y + 5;
        for (String line : lines) {
            graphics.text(minecraft.font, line, x + 5, lineY, TEXT_COLOR, false);
            lineY += 10;
        }
    }

    /**
     * Draws a 28×28 badge to the right of the hotbar centre (+96) and 42 pixels above the bottom.
     * It shows three overlapping 12×12 squares, each shifted 3 pixels right and down from the
     * last.
     */
    private static void drawEchoClipboardBadge(GuiGraphicsExtractor graphics, Minecraft minecraft, ItemStack stack, int guiWidth, int guiHeight) {
        String summary = EchoLatticeItem.getClipboardSummary(stack);
        int x = guiWidth / 2 + 96;
        int y = guiHeight - 42;
        graphics.fill(x, y, x + 28, y + 28, 0xA0141B18);
        graphics.fill(x, y, x + 28, y + 1, GREEN_ACCENT);
        graphics.fill(x, y, x + 1, y + 28, GREEN_ACCENT);

        graphics.fill(x + 5, y + 6, x + 17, y + 18, 0x6643F0B2);
        graphics.fill(x + 8, y + 9, x + 20, y + 21, 0x6643F0B2);
        graphics.fill(x + 11, y + 12, x + 23, y + 24, 0x6643F0B2);
        outlineBox(graphics, x + 5, y + 6, x + 17, y + 18, 0xFF9AFBD0);
        outlineBox(graphics, x + 8, y + 9, x + 20, y + 21, GREEN_ACCENT);
        outlineBox(graphics, x + 11, y + 12, x + 23, y + 24, 0xFF51D892);

        // The badge shows "0" when the summary is "empty" (any case), the same test the panel uses;
        // any other summary shows "1".
        graphics.text(minecraft.font, "empty".equalsIgnoreCase(summary) ? "0" : "1", x + 10, y + 2, GREEN_ACCENT, false);
    }

    /**
     * Four 1-pixel arms reach from 5 to 14 pixels out from the centre, leaving a 10-pixel gap in
     * the middle, around a dim 14-pixel square and a bright 6-pixel square.
     */
    private static void drawTetherReticle(GuiGraphicsExtractor graphics, int centerX, int centerY) {
        int outer = 14;
        int inner = 5;
        graphics.fill(centerX - outer, centerY - 1, centerX - inner, centerY, 0xCCF4FDFF);
        graphics.fill(centerX + inner, centerY - 1, centerX + outer, centerY, 0xCCF4FDFF);
        graphics.fill(centerX - 1, centerY - outer, centerX, centerY - inner, 0xCCF4FDFF);
        graphics.fill(centerX - 1, centerY + inner, centerX, centerY + outer, 0xCCF4FDFF);
        outlineBox(graphics, centerX - 7, centerY - 7, centerX + 7, centerY + 7, 0x66D6F5FF);
        outlineBox(graphics, centerX - 3, centerY - 3, centerX + 3, centerY + 3, 0xFFF9FFFF);
    }

    /**
     * Draws four 1-pixel strips on the inside of the half-open rectangle [x0, x1) × [y0, y1), so
     * the outline never goes past x1 - 1 or y1 - 1.
     */
    private static void outlineBox(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        graphics.fill(x0, y0, x1, y0 + 1, color);
        graphics.fill(x0, y1 - 1, x1, y1, color);
        graphics.fill(x0, y0, x0 + 1, y1, color);
        graphics.fill(x1 - 1, y0, x1, y1, color);
    }

    /**
     * Draws each box twice: once slightly enlarged in the glow colour, then at its true size in
     * the core colour. Callers pass the same consumer for both, so the two colours differ only by
     * geometry and alpha.
     */
    private static void renderNeonBox(
        PoseStack poseStack,
        VertexConsumer solid,
        VertexConsumer glow,
        AABB box,
        int coreColor,
        int glowColor,
        float pulse
    ) {
        // The glow grows with pulse. At pulse 1.0 it is inflated by 0.025 blocks on each side, and
        // at pulse 0.24 by 0.0136.
        AABB glowBox = box.inflate(0.010D + pulse * 0.015D);
        renderAabbEdges(poseStack, glow, glowBox, glowColor);
        renderAabbEdges(poseStack, solid, box, coreColor);
    }

    /**
     * Outlines up to MAX_GHOST_BLOCKS positions in iteration order. Any beyond that are dropped
     * silently, so which ones appear depends on the order of the given Iterable.
     */
    private static void renderGhostBlocks(
        PoseStack poseStack,
        VertexConsumer consumer,
        Level level,
        Iterable<BlockPos> positions,
        int freeCoreColor,
        int freeGlowColor,
        int blockedCoreColor,
        int blockedGlowColor,
        float pulse,
        boolean markObstructions
    ) {
        int rendered = 0;
        for (BlockPos pos : positions) {
            if (rendered >= MAX_GHOST_BLOCKS) {
                return;
            }
            // When marking is off, every position uses the free colours, even if it is occupied.
            boolean blocked = markObstructions && !level.isEmptyBlock(pos);
            int coreColor = blocked ? blockedCoreColor : freeCoreColor;
            int glowColor = blocked ? blockedGlowColor : freeGlowColor;
            // Insetting by 0.12 leaves a 0.76-wide cube inside each cell, so neighbouring ghosts
            // do not share edges. Scaling pulse by 0.55 keeps their glow growth smaller than a
            // full selection box's.
            renderNeonBox(poseStack, consumer, consumer, insetBox(pos, 0.12D), coreColor, applyPulse(glowColor, pulse), pulse * 0.55F);
            rendered++;
        }
    }

    private static void renderSymmetryPlaneGuide(
        PoseStack poseStack,
        VertexConsumer consumer,
        StructuraSymmetry.ActiveFocus activeFocus,
        float pulse
    ) {
        // The guide is centred on the middle of the origin block and spans 8.5 blocks above and
        // below it.
        Vec3 center = new Vec3(activeFocus.origin().getX() + 0.5D, activeFocus.origin().getY() + 0.5D, activeFocus.origin().getZ() + 0.5D);
        double minY = center.y - SYMMETRY_GUIDE_HEIGHT;
        double maxY = center.y + SYMMETRY_GUIDE_HEIGHT;
        int coreColor = SILVER_ACCENT;
        int glowColor = applyPulse(0x6680D9F7, pulse);

        switch (activeFocus.plane()) {
            case X -> {
                double x = center.x;
                double minZ = center.z - SYMMETRY_GUIDE_RADIUS;
                double maxZ = center.z + SYMMETRY_GUIDE_RADIUS;
                renderPlaneFrame(poseStack, consumer, x, minY, maxY, minZ, maxZ, true, coreColor, glowColor);
                // Offsets from -8 to 8 in steps of 2 give nine vertical lines, every two blocks
                // along the plane, all inside the 10.5-block frame.
                for (int offset = -8; offset <= 8; offset += 2) {
                    double z = center.z + offset;
                    addGuideLine(poseStack, consumer, x, minY, z, x, maxY, z, coreColor, glowColor);
                }
            }
            case Z -> {
                double z = center.z;
                double minX = center.x - SYMMETRY_GUIDE_RADIUS;
                double maxX = center.x + SYMMETRY_GUIDE_RADIUS;
                renderPlaneFrame(poseStack, consumer, z, minY, maxY, minX, maxX, false, coreColor, glowColor);
                for (int offset = -8; offset <= 8; offset += 2) {
                    double x = center.x + offset;
                    addGuideLine(poseStack, consumer, x, minY, z, x, maxY, z, coreColor, glowColor);
                }
            }
            // For the diagonal plane the frame runs along the x = z direction through the centre.
            // Both ends sit 10.5 blocks out on each horizontal axis, and the nine verticals step
            // the same offset on x and z.
            case DIAGONAL -> {
                double minT = -SYMMETRY_GUIDE_RADIUS;
                double maxT = SYMMETRY_GUIDE_RADIUS;
                addGuideLine(poseStack, consumer, center.x + minT, minY, center.z + minT, center.x + maxT, minY, center.z + maxT, coreColor, glowColor);
                addGuideLine(poseStack, consumer, center.x + minT, maxY, center.z + minT, center.x + maxT, maxY, center.z + maxT, coreColor, glowColor);
                addGuideLine(poseStack, consumer, center.x + minT, minY, center.z + minT, center.x + minT, maxY, center.z + minT, coreColor, glowColor);
                addGuideLine(poseStack, consumer, center.x + maxT, minY, center.z + maxT, center.x + maxT, maxY, center.z + maxT, coreColor, glowColor);
                for (int offset = -8; offset <= 8; offset += 2) {
                    double x = center.x + offset;
                    double z = center.z + offset;
                    addGuideLine(poseStack, consumer, x, minY, z, x, maxY, z, coreColor, glowColor);
                }
            }
            // Plane values other than X, Z and DIAGONAL draw no guide here, although the caller
            // still outlines the origin block.
            default -> {
            }
        }
    }

    /**
     * Draws the four edges of a vertical rectangle. When constantX is true the rectangle lies at x
     * = lockedAxis and spans along z, otherwise it lies at z = lockedAxis and spans along x.
     */
    private static void renderPlaneFrame(
        PoseStack poseStack,
        VertexConsumer consumer,
        double lockedAxis,
        double minY,
        double maxY,
        double minSpan,
        double maxSpan,
        boolean constantX,
        int coreColor,
        int glowColor
    ) {
        if (constantX) {
            addGuideLine(poseStack, consumer, lockedAxis, minY, minSpan, lockedAxis, minY, maxSpan, coreColor, glowColor);
            addGuideLine(poseStack, consumer, lockedAxis, maxY, minSpan, lockedAxis, maxY, maxSpan, coreColor, glowColor);
            addGuideLine(poseStack, consumer, lockedAxis, minY, minSpan, lockedAxis, maxY, minSpan, coreColor, glowColor);
            addGuideLine(poseStack, consumer, lockedAxis, minY, maxSpan, lockedAxis, maxY, maxSpan, coreColor, glowColor);
            return;
        }

        addGuideLine(poseStack, consumer, minSpan, minY, lockedAxis, maxSpan, minY, lockedAxis, coreColor, glowColor);
        addGuideLine(poseStack, consumer, minSpan, maxY, lockedAxis, maxSpan, maxY, lockedAxis, coreColor, glowColor);
        addGuideLine(poseStack, consumer, minSpan, minY, lockedAxis, minSpan, maxY, lockedAxis, coreColor, glowColor);
        addGuideLine(poseStack, consumer, maxSpan, minY, lockedAxis, maxSpan, maxY, lockedAxis, coreColor, glowColor);
    }

    private static void addGuideLine(
        PoseStack poseStack,
        VertexConsumer consumer,
        double x1,
        double y1,
        double z1,
        double x2,
        double y2,
        double z2,
        int coreColor,
        int glowColor
    ) {
        // Writes the same segment twice, glow colour first and core colour second, with no offset
        // between them.
        addEdge(poseStack, consumer, x1, y1, z1, x2, y2, z2, glowColor);
        addEdge(poseStack, consumer, x1, y1, z1, x2, y2, z2, coreColor);
    }

    /**
     * Emits the twelve edges of the box: four parallel to x, four parallel to z, then four
     * vertical.
     */
    private static void renderAabbEdges(PoseStack poseStack, VertexConsumer consumer, AABB box, int color) {
        addEdge(poseStack, consumer, box.minX, box.minY, box.minZ, box.maxX, box.minY, box.minZ, color);
        addEdge(poseStack, consumer, box.minX, box.minY, box.maxZ, box.maxX, box.minY, box.maxZ, color);
        addEdge(poseStack, consumer, box.minX, box.maxY, box.minZ, box.maxX, box.maxY, box.minZ, color);
        addEdge(poseStack, consumer, box.minX, box.maxY, box.maxZ, box.maxX, box.maxY, box.maxZ, color);
        addEdge(poseStack, consumer, box.minX, box.minY, box.minZ, box.minX, box.minY, box.maxZ, color);
        addEdge(poseStack, consumer, box.maxX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ, color);
        addEdge(poseStack, consumer, box.minX, box.maxY, box.minZ, box.minX, box.maxY, box.maxZ, color);
        addEdge(poseStack, consumer, box.maxX, box.maxY, box.minZ, box.maxX, box.maxY, box.maxZ, color);
        addEdge(poseStack, consumer, box.minX, box.minY, box.minZ, box.minX, box.maxY, box.minZ, color);
        addEdge(poseStack, consumer, box.maxX, box.minY, box.minZ, box.maxX, box.maxY, box.minZ, color);
        addEdge(poseStack, consumer, box.minX, box.minY, box.maxZ, box.minX, box.maxY, box.maxZ, color);
        addEdge(poseStack, consumer, box.maxX, box.minY, box.maxZ, box.maxX, box.maxY, box.maxZ, color);
    }

    /**
     * Emits one line segment as two vertices whose normal is the segment's unit direction, for
     * example (0, 0, 1) for an edge along z.
     */
    private static void addEdge(PoseStack poseStack, VertexConsumer consumer, double x1, double y1, double z1, double x2, double y2, double z2, int color) {
        float nx = (float) (x2 - x1);
        float ny = (float) (y2 - y1);
        float nz = (float) (z2 - z1);
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment would divide by zero, so its direction is left as (0, 0, 0)
        // instead.
        if (length > 0.0001F) {
            nx /= length;
            ny /= length;
            nz /= length;
        }

        PoseStack.Pose pose = poseStack.last();
        consumer.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(color).setNormal(pose, nx, ny, nz);
        consumer.addVertex(pose, (float) x2, (float) y2, (float) z2).setColor(color).setNormal(pose, nx, ny, nz);
    }

    private static void renderVectorHandles(
        PoseStack poseStack,
        VertexConsumer consumer,
        Quaternionf cameraOrientation,
        AABB box,
        Direction hovered,
        float pulse
    ) {
        // Places one handle at the centre of each of the six box faces, so a 2-block-wide box has
        // its EAST handle at maxX, halfway along y and z.
        for (Direction direction : Direction.values()) {
            Vec3 center = switch (direction) {
                case DOWN -> new Vec3((box.minX + box.maxX) * 0.5D, box.minY, (box.minZ + box.maxZ) * 0.5D);
                case UP -> new Vec3((box.minX + box.maxX) * 0.5D, box.maxY, (box.minZ + box.maxZ) * 0.5D);
                case NORTH -> new Vec3((box.minX + box.maxX) * 0.5D, (box.minY + box.maxY) * 0.5D, box.minZ);
                case SOUTH -> new Vec3((box.minX + box.maxX) * 0.5D, (box.minY + box.maxY) * 0.5D, box.maxZ);
                case WEST -> new Vec3(box.minX, (box.minY + box.maxY) * 0.5D, (box.minZ + box.maxZ) * 0.5D);
                case EAST -> new Vec3(box.maxX, (box.minY + box.maxY) * 0.5D, (box.minZ + box.maxZ) * 0.5D);
            };

            // A hovered handle uses a base radius of 0.18 instead of 0.13. The pulse then scales
            // either one by 0.963 to 1.10.
            float radius = (hovered == direction ? 0.18F : 0.13F) * (0.92F + pulse * 0.18F);
            int color = hovered == direction ? applyPulse(0xF4F4FDFF, pulse) : applyPulse(0xC082E7FF, pulse);
            // A larger, dimmer billboard at 1.25 times the radius goes in first as a halo behind
            // the handle itself.
            renderHandleBillboard(poseStack, consumer, center, cameraOrientation, radius * 1.25F, applyPulse(0x605BBEFF, pulse * 0.7F));
            renderHandleBillboard(poseStack, consumer, center, cameraOrientation, radius, color);
        }
    }

    /**
     * Scales the alpha byte by 0.65 + 0.55·pulse and each colour byte by 0.88 + 0.16·pulse,
     * clamping each to 0–255. For example, alpha 0x66 (102) becomes 80 at pulse 0.24 and 122 at
     * pulse 1.0, and a 255 channel at pulse 1.0 is clamped back from 265 to 255.
     */
    private static int applyPulse(int color, float pulse) {
        int alpha = (color >>> 24) & 0xFF;
        int red = (color >>> 16) & 0xFF;
        int green = (color >>> 8) & 0xFF;
        int blue = color & 0xFF;

        alpha = Math.max(0, Math.min(255, Math.round(alpha * (0.65F + pulse * 0.55F))));
        red = Math.max(0, Math.min(255, Math.round(red * (0.88F + pulse * 0.16F))));
        green = Math.max(0, Math.min(255, Math.round(green * (0.88F + pulse * 0.16F))));
        blue = Math.max(0, Math.min(255, Math.round(blue * (0.88F + pulse * 0.16F))));

        // The result keeps the ARGB layout it was given, so it can be used anywhere a plain colour
        // constant can.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static void renderHandleBillboard(
        PoseStack poseStack,
        VertexConsumer consumer,
        Vec3 center,
        Quaternionf cameraOrientation,
        float radius,
        int color
    ) {
        // Rotating by the camera orientation after moving to the centre turns the local XY quad to
        // face the camera. The push and pop keep that transform from leaking into later geometry.
        poseStack.pushPose();
        poseStack.translate(center);
        poseStack.mulPose(cameraOrientation);

        PoseStack.Pose pose = poseStack.last();
        float z = 0.01F;
        // The four corners run counter-clockwise from bottom-left, with UVs flipped on v so the
        // texture's top row lands on the top of the quad.
        consumer.addVertex(pose, -radius, -radius, z).setColor(color).setUv(0.0F, 1.0F).setLight(0xF000F0).setNormal(pose, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(pose, radius, -radius, z).setColor(color).setUv(1.0F, 1.0F).setLight(0xF000F0).setNormal(pose, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(pose, radius, radius, z).setColor(color).setUv(1.0F, 0.0F).setLight(0xF000F0).setNormal(pose, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(pose, -radius, radius, z).setColor(color).setUv(0.0F, 0.0F).setLight(0xF000F0).setNormal(pose, 0.0F, 0.0F, 1.0F);

        poseStack.popPose();
    }

    /**
     * The unit cube for one block, from its integer corner to that corner plus one on each axis.
     */
    private static AABB blockBox(BlockPos pos) {
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1.0D, pos.getY() + 1.0D, pos.getZ() + 1.0D);
    }

    private static AABB insetBox(BlockPos pos, double inset) {
        // A negative inflate shrinks every face inward. For example, an inset of 0.12 turns [0, 1]
        // into [0.12, 0.88].
        return blockBox(pos).inflate(-inset);
    }

    /**
     * Inclusive block selection from two corners in any order. For example, (0, 64, 0) and (2, 60,
     * -1) give min (0, 60, -1) and max (3, 65, 1).
     */
    private static AABB blockBox(BlockPos a, BlockPos b) {
        int minX = Math.min(a.getX(), b.getX());
        int minY = Math.min(a.getY(), b.getY());
        int minZ = Math.min(a.getZ(), b.getZ());
        int maxX = Math.max(a.getX(), b.getX()) + 1;
        int maxY = Math.max(a.getY(), b.getY()) + 1;
        int maxZ = Math.max(a.getZ(), b.getZ()) + 1;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Cube of half-width radius around an exact point, which is not snapped to the block grid.
     */
    private static AABB tinyBox(Vec3 center, double radius) {
        return new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
    }

    private static String format(BlockPos pos) {
        // Null prints as "unset", so the panel can show anchors that have not been set.
        return pos == null ? "unset" : pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static String format(Vec3 pos) {
        // Locale.ROOT keeps the decimal point as "." whatever the user's locale, giving text like
        // "10.50, 64.00, -3.25".
        return pos == null ? "unset" : String.format(Locale.ROOT, "%.2f, %.2f, %.2f", pos.x, pos.y, pos.z);
    }

    private static String formatCount(int value) {
        // Uses comma grouping under Locale.ROOT. For example, 12345 becomes "12,345".
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static String keyName(KeyMapping mapping) {
        // Uses the key's current translated binding, so the hints follow the player's rebinding.
        return mapping.getTranslatedKeyMessage().getString();
    }
}
