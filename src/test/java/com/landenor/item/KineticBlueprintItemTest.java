/*
 * Tests the Kinetic Blueprint shape builder. Anchors A and B are set by clicks on blocks or by the
 * J and K hotkeys, and they bound the shape. A sneak use cycles through the shapes, and the G and
 * H keys switch the fill to hollow. A use in the air builds the shape into its air cells, paid
 * from a Singular Core first and then from the inventory, using the off-hand block as the
 * material. A held V key turns on a vector guide that makes left clicks shift the anchors.
 */
package com.landenor.item;

import static com.landenor.TestWorld.count;
import static com.landenor.TestWorld.lastChat;
import static com.landenor.TestWorld.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.TestWorld;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KineticBlueprintItemTest {
    /**
     * A and B bound a 3x3x3 box of 27 cells, whose only interior cell is (1,65,1). A hollow build
     * therefore uses 26 blocks.
     */
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(2, 66, 2);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
    }

    private ItemStack blueprint() {
        return host.player().getMainHandItem();
    }

    /**
     * A third click on a block starts over: it sets A and clears B.
     */
    private void setAnchors() {
        host.useOn(A, Direction.UP);
        host.useOn(B, Direction.UP);
    }

    @Test
    void clicksSetAThenBAndAThirdClickStartsOver() {
        setAnchors();
        assertEquals(A, KineticBlueprintItem.getAnchorA(blueprint()));
        assertEquals(B, KineticBlueprintItem.getAnchorB(blueprint()));
        host.useOn(new BlockPos(5, 64, 5), Direction.UP);
        assertEquals(new BlockPos(5, 64, 5), KineticBlueprintItem.getAnchorA(blueprint()));
        assertNull(KineticBlueprintItem.getAnchorB(blueprint()));
    }

    @Test
    void hotkeysSetTheAnchorsAtTheLookedAtBlockAndBNeedsA() {
        host.lookAt(B, Direction.UP);
        // K needs A to be set first, so pressing it alone only sends a refusal.
        press(host, GLFW.GLFW_KEY_K);
        assertEquals("Kinetic Blueprint: Set Anchor A before Anchor B.", lastChat(host));
        host.lookAt(A, Direction.UP);
        press(host, GLFW.GLFW_KEY_J);
        host.lookAt(B, Direction.UP);
        press(host, GLFW.GLFW_KEY_K);
        assertEquals(A, KineticBlueprintItem.getAnchorA(blueprint()));
        assertEquals(B, KineticBlueprintItem.getAnchorB(blueprint()));
    }

    @Test
    void sneakUseCyclesTheFiveShapes() {
        // The shape starts as Cube, so five sneak uses go through Sphere, Cylinder, Pyramid and
        // Wedge and end back at Cube. Each step is reported with the Solid fill.
        host.sneak(true);
        for (int i = 0; i < 5; i++) {
            host.use();
        }
        assertEquals(List.of("Sphere", "Cylinder", "Pyramid", "Wedge", "Cube").stream()
                .map(shape -> "Kinetic Blueprint: Shape set to " + shape + " (Solid).").toList(), host.chat());
    }

    @Test
    void buildFillsTheShapeFromTheOffHandAndRecordsIt() {
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        setAnchors();
        assertEquals(InteractionResult.SUCCESS_SERVER, host.use());
        assertEquals("Kinetic Blueprint: Built Cube (Solid) using 27 blocks.", lastChat(host));
        assertEquals(27, count(host.level(), Blocks.STONE, A, B));
        // 64 off-hand stones minus the 27 placed leaves 37.
        assertEquals(37, host.player().getOffhandItem().getCount());
        assertEquals(new StructuraActionHistory.ActionSummary("Kinetic Blueprint", 27), StructuraActionHistory.peekLastAction(host.player()));
    }

    @Test
    void hollowFromTheRadialBuildsTheShellAndTheCorePaysFirst() {
        ItemStack core = new ItemStack(StructuraItems.SINGULAR_CORE.get());
        StructuraCoreStorage.storeBlocks(core, Blocks.STONE, 30);
        host.give(1, core);
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        setAnchors();
        // G and then H set the fill mode to Hollow, as the built message shows.
        press(host, GLFW.GLFW_KEY_G);
        press(host, GLFW.GLFW_KEY_H);
        host.use();
        assertEquals("Kinetic Blueprint: Built Cube (Hollow) using 26 blocks.", lastChat(host));
        assertTrue(host.level().isEmptyBlock(new BlockPos(1, 65, 1)));
        // The core's 30 stones pay for all 26 blocks, leaving 4. The off-hand stack, which names
        // the material, is not touched.
        assertEquals(4, StructuraCoreStorage.countStoredBlocks(host.player().getInventory().getItem(1), Blocks.STONE));
        assertEquals(64, host.player().getOffhandItem().getCount());
    }

    @Test
    void creativeBuildTakesNothing() {
        // In creative mode all 27 blocks are placed, and the single off-hand stone is still there.
        host.setCreative(true);
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 1));
        setAnchors();
        host.use();
        assertEquals(27, count(host.level(), Blocks.STONE, A, B));
        assertEquals(1, host.player().getOffhandItem().getCount());
    }

    @Test
    void buildRefusesWithoutAnchorsMaterialEnoughBlocksOrAnAirCell() {
        // Refusals come in this order: no anchors, then no off-hand block, then too few blocks (10
        // of 27). A refused build places and takes nothing.
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Kinetic Blueprint: Set Anchor A and Anchor B first.", lastChat(host));
        setAnchors();
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Kinetic Blueprint: Hold a block in your off-hand as the material source.", lastChat(host));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 10));
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Kinetic Blueprint: Need 27 blocks of Stone across your Singular Core and inventory.", lastChat(host));
        assertEquals(0, count(host.level(), Blocks.STONE, A, B));
        assertEquals(10, host.player().getOffhandItem().getCount());
        // With every cell filled with dirt, the refusal is about having no air cells rather than
        // about the 10-stone shortfall.
        TestWorld.fill(host.level(), Blocks.DIRT, A, B);
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Kinetic Blueprint: No air blocks available inside the planned shape.", lastChat(host));
    }

    @Test
    void heldVectorGuideTurnsLeftClicksIntoShiftsAndRTogglesTheCameraLock() {
        setAnchors();
        // V is held over two ticks before the guide is checked as active.
        host.holdKey(GLFW.GLFW_KEY_V, true);
        host.tick();
        host.tick();
        assertTrue(KineticBlueprintItem.isVectorGuideActive(blueprint()));
        // While the guide is active, a left click on an UP face moves both anchors up by one
        // instead of breaking the block.
        host.leftClick(A, Direction.UP);
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(blueprint()));
        assertEquals(B.offset(0, 1, 0), KineticBlueprintItem.getAnchorB(blueprint()));
        // Sneaking makes the shift apply to B only, in the direction of the clicked face, here
        // east by one.
        host.sneak(true);
        host.leftClick(A, Direction.EAST);
        host.sneak(false);
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(blueprint()));
        assertEquals(B.offset(1, 1, 0), KineticBlueprintItem.getAnchorB(blueprint()));
        press(host, GLFW.GLFW_KEY_R);
        assertTrue(KineticBlueprintItem.isCameraLockEnabled(blueprint()));

        // With V released the guide turns off. A left click then breaks the stone normally and
        // leaves the anchors where they were.
        host.holdKey(GLFW.GLFW_KEY_V, false);
        host.tick();
        host.tick();
        assertFalse(KineticBlueprintItem.isVectorGuideActive(blueprint()));
        host.level().setBlock(A, Blocks.STONE.defaultBlockState(), 3);
        host.leftClick(A, Direction.UP);
        assertTrue(host.level().isEmptyBlock(A));
        assertEquals(A.offset(0, 1, 0), KineticBlueprintItem.getAnchorA(blueprint()));
    }
}
