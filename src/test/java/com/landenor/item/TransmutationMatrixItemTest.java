/*
 * Tests the Transmutation Matrix. A sneak use with a block in the off-hand selects the replacement
 * material, and the off-hand count is the supply. A right click on a block then replaces the
 * exposed blocks of that structure with the material. Before each test, a solid 3x3x3 stone cube
 * is filled between MIN and MAX.
 */
package com.landenor.item;

import static com.landenor.TestWorld.count;
import static com.landenor.TestWorld.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landenor.Structura;
import com.landenor.TestWorld;
import com.landenor.registration.StructuraItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransmutationMatrixItemTest {
    private static final BlockPos MIN = new BlockPos(0, 64, 0);
    private static final BlockPos MAX = new BlockPos(2, 66, 2);
    private StandInHost host;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.TRANSMUTATION_MATRIX.get()));
        TestWorld.fill(host.level(), Blocks.STONE, MIN, MAX);
    }

    /**
     * The off-hand count sets how many replacement blocks are available.
     */
    private void selectGlass(int count) {
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.GLASS, count));
        host.sneak(true);
        host.use();
        host.sneak(false);
    }

    @Test
    void rightClickReplacesTheExposedSurfaceAndKeepsTheBuriedCentre() {
        selectGlass(64);
        assertEquals("Transmutation Matrix: Selected Glass.", lastChat(host));
        // All 27 stones except the buried centre are exposed, so 26 are replaced and the off-hand
        // goes from 64 to 38.
        assertEquals(InteractionResult.SUCCESS_SERVER, host.useOn(MIN, Direction.UP));
        assertEquals("Transmutation Matrix: Replaced 26 exposed blocks with Glass.", lastChat(host));
        assertEquals(26, count(host.level(), Blocks.GLASS, MIN, MAX));
        assertEquals(Blocks.STONE, host.level().getBlockState(new BlockPos(1, 65, 1)).getBlock());
        assertEquals(38, host.player().getOffhandItem().getCount());
    }

    @Test
    void aBlockTouchingWaterCountsAsExposed() {
        // The dirt fill covers the whole cube and a border around it. Stone then goes back only at
        // the centre, with water above, so water is its only neighbour that is not solid.
        TestWorld.fill(host.level(), Blocks.DIRT, MIN.offset(-1, -1, -1), MAX.offset(1, 1, 1));
        host.level().setBlock(new BlockPos(1, 65, 1), Blocks.STONE.defaultBlockState(), 3);
        host.level().setBlock(new BlockPos(1, 66, 1), Blocks.WATER.defaultBlockState(), 3);
        selectGlass(64);
        host.useOn(new BlockPos(1, 65, 1), Direction.UP);
        assertEquals("Transmutation Matrix: Replaced 1 exposed blocks with Glass.", lastChat(host));
    }

    @Test
    void replacementRefusesWithoutMaterialOnAirOnTheSameBlockOrWithTooFewBlocks() {
        // Refusals in order: no material selected, then clicking air, then a target already of the
        // material, then too few blocks, here 26 needed with 10 held.
        assertEquals(InteractionResult.FAIL, host.useOn(MIN, Direction.UP));
        assertEquals("Transmutation Matrix: Sneak-right-click with a block in your off-hand to select a replacement material.", lastChat(host));
        selectGlass(10);
        assertEquals(InteractionResult.FAIL, host.useOn(new BlockPos(0, 70, 0), Direction.UP));
        assertEquals("Transmutation Matrix: Target a solid block to start the replacement.", lastChat(host));
        host.level().setBlock(new BlockPos(0, 70, 0), Blocks.GLASS.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, host.useOn(new BlockPos(0, 70, 0), Direction.UP));
        assertEquals("Transmutation Matrix: Target block already matches the selected material.", lastChat(host));
        assertEquals(InteractionResult.FAIL, host.useOn(MIN, Direction.UP));
        assertEquals("Transmutation Matrix: Need 26 of Glass, but only found 10.", lastChat(host));
        // After the failed attempts all 27 stones are still in place.
        assertEquals(27, count(host.level(), Blocks.STONE, MIN, MAX));
    }
}
