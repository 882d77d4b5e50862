/*
 * Tests how placement rotation turns shapes. The state holds X, Y and Z quarter-turn counts,
 * stored on the item stack and wrapping at four. A turned shape keeps its minimum corner and stays
 * the same size. The first test rotates a built Wedge with the Y key. The others call the rotation
 * helpers directly on relative and world positions.
 */
package com.landenor.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructuraPlacementRotationTest {
    @Test
    void yKeyTurnsTheBuiltWedgeAboutItsMinimumCorner() {
        StandInHost host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        // The anchors bound a box 5 wide in x, 2 tall and 3 deep in z.
        host.useOn(new BlockPos(0, 64, 0), Direction.UP);
        host.useOn(new BlockPos(4, 65, 2), Direction.UP);
        host.sneak(true);
        // Four sneak uses from Cube select Wedge.
        for (int i = 0; i < 4; i++) {
            host.use();
        }
        host.sneak(false);
        // The block count is read from the unrotated preview and is compared with the rotated
        // build.
        int unturnedCount = KineticBlueprintItem.collectPreviewPositions(host.player().getMainHandItem()).size();

        // Y adds a quarter turn about Y, and two ticks follow before the build.
        host.pressKey(GLFW.GLFW_KEY_Y);
        host.tick();
        host.tick();
        host.use();

        List<String> chat = host.chat();
        assertTrue(chat.contains("Kinetic Blueprint: Rotation set to X0 Y90 Z0."));
        assertEquals("Kinetic Blueprint: Built Wedge (Solid) using " + unturnedCount + " blocks.", chat.get(chat.size() - 1));
        List<BlockPos> stone = new ArrayList<>();
        // This scan covers a margin around the expected footprint so that any stone placed outside
        // it is also counted.
        for (int x = -5; x <= 10; x++) {
            for (int y = 60; y <= 70; y++) {
                for (int z = -5; z <= 10; z++) {
                    if (host.level().getBlockState(new BlockPos(x, y, z)).getBlock() == Blocks.STONE) {
                        stone.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        assertEquals(unturnedCount, stone.size());
        // After Y90 the 5-wide x extent becomes z 0..4 and the 3-deep z extent becomes x 0..2,
        // with the minimum corner still at (0,64,0).
        assertEquals(0, stone.stream().mapToInt(BlockPos::getX).min().orElseThrow());
        assertEquals(2, stone.stream().mapToInt(BlockPos::getX).max().orElseThrow());
        assertEquals(64, stone.stream().mapToInt(BlockPos::getY).min().orElseThrow());
        assertEquals(0, stone.stream().mapToInt(BlockPos::getZ).min().orElseThrow());
        assertEquals(4, stone.stream().mapToInt(BlockPos::getZ).max().orElseThrow());
    }

    @Test
    void turnsApplyXThenYThenZIndexForIndexAndWrapAtFour() {
        // X then Y takes (1,0,0) to (0,0,-1); Y then X would give (0,1,0).
        List<BlockPos> turned = StructuraPlacementRotation.rotateRelativePositions(
                List.of(BlockPos.ZERO, new BlockPos(1, 0, 0)), new StructuraPlacementRotation.RotationState(1, 1, 0));
        // The result is shifted so its minimum is zero, and it keeps the input order: (0,0,-1) and
        // ZERO become (0,0,1) and ZERO.
        assertEquals(List.of(new BlockPos(0, 0, 1), BlockPos.ZERO), turned);

        // A host is started before the blueprint's registered item is read, as in every other test
        // here.
        StandInHost.start(Structura.class);
        ItemStack stack = new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get());
        StructuraPlacementRotation.RotationState state = StructuraPlacementRotation.get(stack);
        assertTrue(state.isIdentity());
        // Four Z quarter turns on the stack bring the state back to identity.
        for (int i = 0; i < 4; i++) {
            state = StructuraPlacementRotation.rotate(stack, StructuraPlacementRotation.Axis.Z);
        }
        assertTrue(state.isIdentity());
        assertEquals("X0 Y0 Z0", StructuraPlacementRotation.get(stack).compactDisplay());
    }

    @Test
    void worldPositionsTurnAboutTheirBoundsAndKeepTheMinimumCorner() {
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>(List.of(
                new BlockPos(10, 64, 5), new BlockPos(12, 64, 5), new BlockPos(10, 65, 5)));
        // Counts of 4, 0 and 8 are all whole turns, so the same set instance is returned
        // unchanged.
        assertSame(positions, StructuraPlacementRotation.rotatePositions(positions, new StructuraPlacementRotation.RotationState(4, 0, 8)));
        // The bounds run x 10..12 at z 5. Y90 sends relative (2,0,0) to (0,0,-2), and a +2 z shift
        // follows, so the points land at z 7, z 5 and z 7, in input order.
        assertEquals(List.of(new BlockPos(10, 64, 7), new BlockPos(10, 64, 5), new BlockPos(10, 65, 7)),
                new ArrayList<>(StructuraPlacementRotation.rotatePositions(positions, new StructuraPlacementRotation.RotationState(0, 1, 0))));
    }
}
