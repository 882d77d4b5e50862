/*
 * Tests the Symmetry Focal. A right click on a block activates a mirror plane at that block. A
 * sneak use cycles the plane through X, Z and Diagonal, and a use in the air deactivates it. While
 * it is active, a placed block or a blueprint build is mirrored across the plane. The mirrored
 * block is paid from the inventory and recorded so the Eraser Glyph can undo it.
 */
package com.landenor.item;

import static com.landenor.TestWorld.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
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

class SymmetryFocalItemTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.SYMMETRY_FOCAL.get()));
    }

    @Test
    void rightClickActivatesKeepingThePlaneSneakUseCyclesAndUseInAirDeactivates() {
        // Trace: the click activates X at the origin, and a sneak use switches to Z. The next
        // click moves the origin but keeps Z. Two sneak uses go to Diagonal and then X, and a use
        // in the air deactivates. The second use in the air fails because no plane is set.
        host.useOn(ORIGIN, Direction.UP);
        host.sneak(true);
        host.use();
        host.sneak(false);
        host.useOn(new BlockPos(5, 64, 5), Direction.UP);
        host.sneak(true);
        host.use();
        host.use();
        host.sneak(false);
        host.use();
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals(List.of("Symmetry Focal: Activated X Plane at 0, 64, 0.", "Symmetry Focal: Plane set to Z Plane.",
                "Symmetry Focal: Activated Z Plane at 5, 64, 5.", "Symmetry Focal: Plane set to Diagonal Plane.",
                "Symmetry Focal: Plane set to X Plane.", "Symmetry Focal: Deactivated.",
                "Symmetry Focal: Right-click a block to establish the symmetry plane origin."), host.chat());
    }

    @Test
    void aPlacedBlockIsMirroredPaidAndUndone() {
        host.useOn(ORIGIN, Direction.UP);
        host.give(1, new ItemStack(Blocks.STONE, 64));
        host.give(2, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        host.selectSlot(1);
        // The X plane through x 0 mirrors (3,64,0) to (-3,64,0). Each of the two blocks takes one
        // stone, so 64 becomes 62.
        host.placeBlock(new BlockPos(3, 64, 0));
        assertEquals(Blocks.STONE, host.level().getBlockState(new BlockPos(-3, 64, 0)).getBlock());
        assertEquals(62, host.player().getInventory().getItem(1).getCount());

        host.selectSlot(2);
        // The undo reverts only the mirrored block and refunds one stone. The placed original
        // stays.
        host.use();
        assertEquals("Eraser Glyph: Reverted 1 blocks from Symmetry Focal.", lastChat(host));
        assertTrue(host.level().isEmptyBlock(new BlockPos(-3, 64, 0)));
        assertEquals(Blocks.STONE, host.level().getBlockState(new BlockPos(3, 64, 0)).getBlock());
        assertEquals(63, host.player().getInventory().getItem(1).getCount());
    }

    @Test
    void noMirrorOnThePlaneIntoAnOccupiedCellOrWithNothingLeftToPay() {
        host.useOn(ORIGIN, Direction.UP);
        host.give(1, new ItemStack(Blocks.STONE, 1));
        host.selectSlot(1);
        // The only stone is spent on the original, so the mirror cannot be paid and is skipped.
        host.placeBlock(new BlockPos(4, 64, 0));
        assertTrue(host.level().isEmptyBlock(new BlockPos(-4, 64, 0)));
        host.setCreative(true);
        host.give(1, new ItemStack(Blocks.STONE, 1));
        // (0,64,3) lies on the x 0 plane, so it is its own mirror and nothing extra is placed.
        assertTrue(host.placeBlock(new BlockPos(0, 64, 3)));
        // An occupied mirror cell is left as it is, not overwritten.
        host.level().setBlock(new BlockPos(-5, 64, 0), Blocks.DIRT.defaultBlockState(), 3);
        assertTrue(host.placeBlock(new BlockPos(5, 64, 0)));
        assertEquals(Blocks.DIRT, host.level().getBlockState(new BlockPos(-5, 64, 0)).getBlock());
        // None of these placements recorded a mirror action.
        assertNull(StructuraActionHistory.peekLastAction(host.player()));
    }

    @Test
    void aBlueprintBuildIsMirrored() {
        host.useOn(ORIGIN, Direction.UP);
        host.give(1, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        host.selectSlot(1);
        // The anchors cover x 2..3, two cells. Mirroring adds x -3..-2, for 4 blocks in all, so
        // the off-hand drops from 64 to 60.
        host.useOn(new BlockPos(2, 64, 0), Direction.UP);
        host.useOn(new BlockPos(3, 64, 0), Direction.UP);
        host.use();
        assertEquals("Kinetic Blueprint: Built Cube (Solid) using 4 blocks.", lastChat(host));
        assertEquals(Blocks.STONE, host.level().getBlockState(new BlockPos(-3, 64, 0)).getBlock());
        assertEquals(60, host.player().getOffhandItem().getCount());
    }
}
