/*
 * Tests the Echo Lattice item end to end through a freshly started host for each test. Two
 * selection corners can be set by clicking blocks or by the J and K hotkeys. A sneak-left-click or
 * the C key copies the non-air blocks between them into the item's clipboard. A right click on a
 * block or the B key pastes that clipboard, and the paste can be refused for obstruction, world
 * bounds, unbreakable blocks or missing material. Setup places three stones inside the A–B box and
 * dirt at TARGET, and most tests copy that shape and paste it at or near TARGET.
 */
package com.landenor.item;

import static com.landenor.TestWorld.count;
import static com.landenor.TestWorld.lastChat;
import static com.landenor.TestWorld.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class EchoLatticeItemTest {
    /**
     * A and B span x 0..1, y 64..65, z 0, a 2x2x1 box of four cells. Setup fills three of them
     * with stone and leaves B itself as air, so a copy holds 3 blocks.
     */
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(1, 65, 0);
    /**
     * TARGET holds dirt, so a paste whose footprint starts here is obstructed unless replacement
     * is enabled.
     */
    private static final BlockPos TARGET = new BlockPos(10, 64, 0);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        // Flag 3 is the usual Minecraft combination of neighbour updates and sending the change to
        // clients.
        host.level().setBlock(A, Blocks.STONE.defaultBlockState(), 3);
        host.level().setBlock(new BlockPos(1, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        host.level().setBlock(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        host.level().setBlock(TARGET, Blocks.DIRT.defaultBlockState(), 3);
    }

    /**
     * The lattice was given to slot 0, and the tests read it back through the main hand.
     */
    private ItemStack lattice() {
        return host.player().getMainHandItem();
    }

    /**
     * A must be set before B because a left click clears B. Sneak is released at the end so that
     * later use calls in the same test are not sneaking.
     */
    private void copy() {
        host.leftClick(A, Direction.UP);
        host.useOn(B, Direction.UP);
        host.sneak(true);
        host.leftClick(A, Direction.UP);
        host.sneak(false);
    }

    @Test
    void leftClickSetsAAndClearsBRightClickSetsBAndHotkeysDoBoth() {
        host.leftClick(A, Direction.UP);
        host.useOn(B, Direction.UP);
        assertEquals(A, EchoLatticeItem.getSelectionA(lattice()));
        assertEquals(B, EchoLatticeItem.getSelectionB(lattice()));
        // A plain left click moves A to the clicked block and clears B, so the earlier B is lost.
        host.leftClick(B, Direction.UP);
        assertEquals(B, EchoLatticeItem.getSelectionA(lattice()));
        assertNull(EchoLatticeItem.getSelectionB(lattice()));

        // J and K act on the block the player looks at: J sets A and K sets B, replacing the
        // click-set corners.
        host.lookAt(TARGET, Direction.UP);
        press(host, GLFW.GLFW_KEY_J);
        host.lookAt(A, Direction.UP);
        press(host, GLFW.GLFW_KEY_K);
        assertEquals(TARGET, EchoLatticeItem.getSelectionA(lattice()));
        assertEquals(A, EchoLatticeItem.getSelectionB(lattice()));
    }

    @Test
    void sneakLeftClickCopiesTheNonAirBlocksAndClearsTheSelection() {
        copy();
        assertEquals("Echo Lattice: Copied 3 blocks into the lattice.", lastChat(host));
        assertEquals("3 blocks | 2x2x1", EchoLatticeItem.getClipboardSummary(lattice()));
        assertNull(EchoLatticeItem.getSelectionA(lattice()));
        assertNull(EchoLatticeItem.getSelectionB(lattice()));
    }

    @Test
    void copyRefusesWithoutASelectionOrWithOnlyAir() {
        press(host, GLFW.GLFW_KEY_C);
        assertEquals("Echo Lattice: Set Selection A and Selection B before copying.", lastChat(host));
        // This box is 4x3x4 cells and setup places nothing in it, so the copy finds no non-air
        // block and the clipboard stays empty.
        host.leftClick(new BlockPos(0, 70, 0), Direction.UP);
        host.useOn(new BlockPos(3, 72, 3), Direction.UP);
        press(host, GLFW.GLFW_KEY_C);
        assertEquals("Echo Lattice: No non-air blocks found inside the selection.", lastChat(host));
        assertEquals("empty", EchoLatticeItem.getClipboardSummary(lattice()));
    }

    @Test
    void pasteIsRefusedWhenObstructedUntilReplacementIsOnAndPaysTheCoreFirst() {
        // The core holds 2 stone and slot 2 holds 64. A 3-block paste takes both core stones first
        // and then 1 from the stack, which leaves 0 and 63.
        ItemStack core = new ItemStack(StructuraItems.SINGULAR_CORE.get());
        StructuraCoreStorage.storeBlocks(core, Blocks.STONE, 2);
        host.give(1, core);
        host.give(2, new ItemStack(Blocks.STONE, 64));
        copy();
        // The copied shape laid at TARGET covers x 10..11, y 64..65. TARGET is dirt, so the
        // refusal names 10, 64, 0.
        assertEquals(InteractionResult.FAIL, host.useOn(TARGET, Direction.UP));
        assertEquals("Echo Lattice: Paste target is obstructed at 10, 64, 0.", lastChat(host));
        // A sneak use in the air toggles obstruction replacement, and the next paste then
        // overwrites the dirt.
        host.sneak(true);
        host.use();
        host.sneak(false);
        assertEquals("Echo Lattice: Obstruction replacement enabled.", lastChat(host));
        assertEquals(InteractionResult.SUCCESS_SERVER, host.useOn(TARGET, Direction.UP));
        assertEquals("Echo Lattice: Pasted 3 blocks.", lastChat(host));
        assertEquals(3, count(host.level(), Blocks.STONE, TARGET, TARGET.offset(1, 1, 0)));
        assertEquals(0, StructuraCoreStorage.countStoredBlocks(host.player().getInventory().getItem(1), Blocks.STONE));
        assertEquals(63, host.player().getInventory().getItem(2).getCount());
        // The paste is recorded as an undoable action of 3 blocks under the item's name.
        assertEquals(new StructuraActionHistory.ActionSummary("Echo Lattice", 3), StructuraActionHistory.peekLastAction(host.player()));
    }

    @Test
    void xTurnsTheHotkeyPaste() {
        host.give(2, new ItemStack(Blocks.STONE, 64));
        copy();
        // Replacement is turned on here as well, since the X-turned shape still lands on the dirt
        // at TARGET.
        host.sneak(true);
        host.use();
        host.sneak(false);
        host.lookAt(TARGET, Direction.UP);
        press(host, GLFW.GLFW_KEY_X);
        assertEquals("Echo Lattice: Rotation set to X90 Y0 Z0.", lastChat(host));
        press(host, GLFW.GLFW_KEY_B);
        assertEquals("Echo Lattice: Pasted 3 blocks.", lastChat(host));
        // After X90 the copy's height becomes depth: the stone that sat one above its base now
        // lies one step along z.
        assertTrue(host.level().isEmptyBlock(TARGET.offset(0, 1, 0)));
        assertEquals(Blocks.STONE, host.level().getBlockState(TARGET.offset(0, 0, 1)).getBlock());
    }

    @Test
    void pasteRefusesUnbreakableBlocksTheWorldEdgeAndMissingMaterials() {
        copy();
        // The copy is two blocks tall, so a base at y 319 would need y 320, which the test expects
        // to fall outside the world.
        assertEquals(InteractionResult.FAIL, host.useOn(new BlockPos(10, 319, 0), Direction.UP));
        assertEquals("Echo Lattice: Paste would extend outside the world bounds.", lastChat(host));
        // Nothing is placed at (20,64,0) and this test gives no stone, so the only check left to
        // fail is material, with 0 found.
        host.level().setBlock(new BlockPos(20, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, host.useOn(new BlockPos(20, 64, 0), Direction.UP));
        assertEquals("Echo Lattice: Need 3 of Stone, but only found 0.", lastChat(host));
        host.sneak(true);
        host.use();
        host.sneak(false);
        // With replacement on, the dirt at TARGET is allowed. The bedrock one block east is still
        // refused, and that refusal comes ahead of the zero-stone shortfall.
        host.level().setBlock(TARGET.offset(1, 0, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, host.useOn(TARGET, Direction.UP));
        assertEquals("Echo Lattice: Cannot replace unbreakable block at 11, 64, 0.", lastChat(host));
        // A refused paste leaves the target unchanged.
        assertEquals(Blocks.DIRT, host.level().getBlockState(TARGET).getBlock());
    }
}
