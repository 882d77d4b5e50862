package com.landenor.client;

import static com.landenor.TestWorld.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.TestWorld;
import com.landenor.registration.StructuraItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.StandInHost;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import com.landenor.network.UndoPreviewPayload;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

/**
 * The render-failure test runs last: it turns the world overlays off for the rest of the run.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StructuraClientOverlaysTest {
    /**
     * Line vertices for one outlined box; at 4 vertices per line, as the focal count below uses,
     * that is 12 edges.
     */
    private static final int BOX = 48;
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
    }

    private List<String> hudTexts() {
        return host.renderHud().texts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    /**
     * Calls renderLevel on every use, so each count comes from a new render after the latest
     * changes.
     */
    private int lines() {
        return host.renderLevel().drawnVertices(RenderTypes.lines());
    }

    private void anchors(BlockPos a, BlockPos b) {
        host.useOn(a, Direction.UP);
        host.useOn(b, Direction.UP);
    }

    @Test
    @Order(1)
    void theHudPanelFollowsTheHeldItemAndNamesTheBoundKeys() {
        Map<Item, String> headers = Map.of(
                StructuraItems.KINETIC_BLUEPRINT.get(), "Structura | Kinetic Blueprint",
                StructuraItems.ECHO_LATTICE.get(), "Structura | Echo Lattice",
                StructuraItems.TRANSMUTATION_MATRIX.get(), "Structura | Transmutation Matrix",
                StructuraItems.SINGULAR_CORE.get(), "Structura | Singular Core",
                StructuraItems.GRAVITY_TETHER.get(), "Structura | Gravity Tether",
                StructuraItems.ERASER_GLYPH.get(), "Structura | Eraser Glyph",
                StructuraItems.SYMMETRY_FOCAL.get(), "Structura | Symmetry Focal");
        // Map.of gives no iteration order, so each header is checked on its own right after slot 0
        // is replaced.
        headers.forEach((item, header) -> {
            host.give(0, new ItemStack(item));
            assertTrue(hudTexts().contains(header), header);
        });
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        // With no anchors set, the first seven panel lines show the defaults and point to J for
        // Point A.
        assertEquals(List.of("Structura | Kinetic Blueprint", "Shape: Cube (Solid)", "Fill: Solid (H in radial)",
                "Rotation: X0 Y0 Z0", "A: unset", "B: unset", "Next: Set Point A [J]"), hudTexts().subList(0, 7));
        host.give(0, ItemStack.EMPTY);
        // An empty main hand draws no panel text at all.
        assertTrue(hudTexts().isEmpty());
    }

    @Test
    @Order(2)
    void theEchoBadgeCountsTheClipboardAndTheTetherDrawsItsReticle() {
        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        assertTrue(hudTexts().contains("0"));
        host.level().setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), 3);
        // Left click and use on the same block put both selection corners at the origin, so the
        // copy takes one cell and the badge moves from "0" to "1".
        host.leftClick(BlockPos.ZERO, Direction.UP);
        host.useOn(BlockPos.ZERO, Direction.UP);
        press(host, GLFW.GLFW_KEY_C);
        assertTrue(hudTexts().contains("1"));

        host.give(0, new ItemStack(StructuraItems.GRAVITY_TETHER.get()));
        int inactiveFills = host.renderHud().fills();
        host.use();
        // Activating the tether adds exactly 12 fills over the count drawn while it was inactive.
        assertEquals(inactiveFills + 12, host.renderHud().fills());
    }

    @Test
    @Order(3)
    void blueprintOverlaysDrawTheSelectionGhostsUpTo768AndTheGuideHandles() {
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        anchors(new BlockPos(0, 64, 0), new BlockPos(2, 66, 2));
        // 28 boxes: the selection outline plus one ghost for each of the 27 cells from (0,64,0) to
        // (2,66,2).
        assertEquals(BOX * 28, lines());
        host.holdKey(GLFW.GLFW_KEY_V, true);
        host.tick();
        MultiBufferSource.BufferSource buffers = host.renderLevel();
        // Holding the guide draws 48 vertices in the handle texture's render type.
        assertEquals(48, buffers.drawnVertices(RenderTypes.entityTranslucentEmissive(Identifier.parse("structura:textures/gui/vector_handle.png"), false)));
        host.holdKey(GLFW.GLFW_KEY_V, false);
        host.tick();
        anchors(new BlockPos(0, 64, 0), new BlockPos(9, 73, 9));
        // (0,64,0) to (9,73,9) spans 10 by 10 by 10, or 1000 cells, but only 768 ghosts are drawn,
        // plus the selection outline.
        assertEquals(BOX * (1 + 768), lines());
    }

    @Test
    @Order(4)
    void theFocalPlaneTheMatrixAndLatticePreviewsTheTetherAnchorAndTheEraserPreviewAreOutlined() {
        host.give(1, new ItemStack(StructuraItems.SYMMETRY_FOCAL.get()));
        host.selectSlot(1);
        host.useOn(BlockPos.ZERO, Direction.UP);
        host.selectSlot(0);
        // Nothing was given to slot 0, so only the focal in slot 1 draws, using the plane set by
        // the use at the origin.
        host.lookAt(new BlockPos(3, 0, 0), Direction.UP);
        // 13 guide lines of 4 vertices, the origin box and the looked-at block's mirror.
        assertEquals(13 * 4 + BOX * 2, lines());
        // Clears the focal so its plane adds no lines to the counts below.
        host.give(1, ItemStack.EMPTY);

        TestWorld.fill(host.level(), Blocks.STONE, new BlockPos(0, 64, 0), new BlockPos(2, 66, 2));
        host.give(0, new ItemStack(StructuraItems.TRANSMUTATION_MATRIX.get()));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.GLASS, 1));
        host.sneak(true);
        // Sneak-use with the matrix and one glass in the off-hand; targeting a corner of the
        // filled 3 by 3 by 3 stone then gives 26 outlined boxes.
        host.use();
        host.sneak(false);
        host.lookAt(new BlockPos(0, 64, 0), Direction.UP);
        assertEquals(BOX * 26, lines());

        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        host.leftClick(new BlockPos(0, 64, 0), Direction.UP);
        host.useOn(new BlockPos(2, 66, 2), Direction.UP);
        press(host, GLFW.GLFW_KEY_C);
        host.lookAt(new BlockPos(0, 70, 0), Direction.UP);
        // 27 boxes, matching the 27 cells of the copied selection, once the view targets (0,70,0).
        assertEquals(BOX * 27, lines());

        host.give(0, new ItemStack(StructuraItems.GRAVITY_TETHER.get()));
        host.use();
        // The tether in use outlines only its anchor, as a single box.
        assertEquals(BOX, lines());

        host.give(0, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        // Sent from the server to the player; the tick delivers it, and each of its three
        // positions gets one box.
        PacketDistributor.sendToPlayer(host.player(), new UndoPreviewPayload("Test", 3, List.of(BlockPos.ZERO, new BlockPos(1, 0, 0), new BlockPos(2, 0, 0))));
        host.tick();
        assertEquals(BOX * 3, lines());
    }

    @Test
    @Order(5)
    void aRenderFailureLogsOnceAndTurnsTheWorldOverlaysOff() {
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        anchors(new BlockPos(0, 64, 0), new BlockPos(2, 66, 2));
        Level clientLevel = Minecraft.getInstance().level;
        // The replacement level throws from isEmptyBlock, so overlay rendering fails as soon as it
        // asks the level about a block.
        Minecraft.getInstance().level = new Level() {
            @Override
            public boolean isEmptyBlock(BlockPos pos) {
                throw new IllegalStateException("render pipeline failure");
            }
        };
        PrintStream standardError = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Stderr is captured so the log line can be counted; the finally block restores it and the
        // real level even if rendering throws.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            host.renderLevel();
            // Two renders, yet the message must appear exactly once.
            host.renderLevel();
        } finally {
            System.setErr(standardError);
            Minecraft.getInstance().level = clientLevel;
        }
        assertEquals(1, captured.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.contains("Structura: Disabled world overlays after a render pipeline failure.")).count());
        // Zero even with the real level back, so the overlays stay off after a failure rather than
        // trying again.
        assertEquals(0, lines());
    }
}
