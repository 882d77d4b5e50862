/*
 * Tests the Eraser Glyph, which undoes the player's recorded Structura actions. Before each test,
 * the Kinetic Blueprint builds a solid 3x3x3 stone cube between A and B from 64 off-hand stones,
 * which leaves 37 and records one action. Slot 1, holding the glyph, is then selected. A sneak use
 * previews the next undo on the client, and a plain use reverts it and refunds the blocks. The
 * history keeps only the twelve newest actions.
 */
package com.landenor.item;

import static com.landenor.TestWorld.count;
import static com.landenor.TestWorld.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.client.StructuraClientState;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.BlockSnapshot;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EraserGlyphItemTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private static final BlockPos B = new BlockPos(2, 66, 2);
    private StandInHost host;

    @BeforeEach
    void buildACube() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        host.give(1, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        // Two clicks on blocks set the blueprint's anchors, and the use in the air builds the
        // 27-block cube.
        host.useOn(A, Direction.UP);
        host.useOn(B, Direction.UP);
        host.use();
        host.selectSlot(1);
    }

    /**
     * Counts stone across the whole inventory through core storage, so refunds are seen wherever
     * they land.
     */
    private int stoneInInventory() {
        return StructuraCoreStorage.countAvailableBlocks(host.player().getInventory(), Blocks.STONE);
    }

    @Test
    void sneakUsePreviewsOnTheClientAndUseRevertsAndRefunds() {
        host.sneak(true);
        host.use();
        host.tick();
        assertEquals("Eraser Glyph: Next undo will revert 27 blocks from Kinetic Blueprint.", lastChat(host));
        assertEquals(27, StructuraClientState.getEraserPreviewPositions().size());
        assertEquals("Kinetic Blueprint", StructuraClientState.getEraserPreviewLabel());

        host.sneak(false);
        assertEquals(InteractionResult.SUCCESS_SERVER, host.use());
        host.tick();
        assertEquals("Eraser Glyph: Reverted 27 blocks from Kinetic Blueprint.", lastChat(host));
        assertEquals(0, count(host.level(), Blocks.STONE, A, B));
        // The inventory total is back to 64 while the off-hand stays at 37, so the 27 refunded
        // stones land outside the off-hand.
        assertEquals(64, stoneInInventory());
        assertEquals(37, host.player().getOffhandItem().getCount());
        // A completed revert also clears the client preview.
        assertTrue(StructuraClientState.getEraserPreviewPositions().isEmpty());
    }

    @Test
    void theRefundGoesToTheFirstCore() {
        // With a core in slot 3, all 27 refunded stones go into the core, and the off-hand is left
        // at 37.
        host.give(3, new ItemStack(StructuraItems.SINGULAR_CORE.get()));
        host.use();
        assertEquals(27, StructuraCoreStorage.countStoredBlocks(host.player().getInventory().getItem(3), Blocks.STONE));
        assertEquals(37, host.player().getOffhandItem().getCount());
    }

    @Test
    void onlyTheTwelveNewestActionsAreKeptAndAnEmptyHistoryIsRefused() {
        Level level = host.level();
        // Twelve dirt placements are recorded straight into history on top of the cube build,
        // thirteen actions in all.
        for (int i = 0; i < 12; i++) {
            BlockPos pos = new BlockPos(20 + i, 64, 0);
            BlockSnapshot before = BlockSnapshot.create(level.dimension(), level, pos);
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
            StructuraActionHistory.recordAction(host.player(), "Test", List.of(new StructuraActionHistory.BlockChange(before, Blocks.DIRT)));
        }
        // Twelve undos remove the twelve dirt actions, newest first. The cube's action has already
        // been dropped by the twelve-action cap, so the next use fails and the cube stays intact.
        for (int i = 0; i < 12; i++) {
            assertEquals(InteractionResult.SUCCESS_SERVER, host.use());
        }
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Eraser Glyph: No Structura action is available to undo.", lastChat(host));
        assertEquals(27, count(level, Blocks.STONE, A, B));
        // A sneak use on an empty history fails as well, with its own wording.
        host.sneak(true);
        assertEquals(InteractionResult.FAIL, host.use());
        assertEquals("Eraser Glyph: No Structura action is queued for undo.", lastChat(host));
    }
}
