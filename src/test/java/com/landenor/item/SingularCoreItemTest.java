/*
 * Tests the Singular Core. A sneak right click on a container moves plain block-item stacks into
 * the core's storage. A use in the air reports what is stored, and the tooltip lists the same
 * totals. Setup gives the core in slot 0, places an empty chest and turns sneaking on.
 */
package com.landenor.item;

import static com.landenor.TestWorld.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.StandInHost;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SingularCoreItemTest {
    private static final BlockPos CHEST = new BlockPos(0, 64, 0);
    private StandInHost host;
    private ChestBlockEntity chest;

    @BeforeEach
    void start() {
        host = StandInHost.start(Structura.class);
        host.give(0, new ItemStack(StructuraItems.SINGULAR_CORE.get()));
        host.level().setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        chest = (ChestBlockEntity) host.level().getBlockEntity(CHEST);
        host.sneak(true);
    }

    @Test
    void sneakRightClickAbsorbsTheBlockStacksAndUseReportsTheSummary() {
        // Of four stacks, only the 64 stone and 32 dirt are taken. The glyph is not a block item,
        // and the stone carrying custom data is left as the same stack instance.
        chest.setItem(0, new ItemStack(Blocks.STONE, 64));
        chest.setItem(1, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        chest.setItem(2, new ItemStack(Blocks.DIRT, 32));
        ItemStack withData = new ItemStack(Blocks.STONE, 5);
        CustomData.update(DataComponents.CUSTOM_DATA, withData, tag -> tag.putString("name", "Keep"));
        chest.setItem(3, withData);
        host.useOn(CHEST, Direction.UP);
        assertEquals("Singular Core: Stored 96 blocks from 2 container stacks.", lastChat(host));
        assertTrue(chest.getItem(0).isEmpty());
        assertSame(StructuraItems.ERASER_GLYPH.get(), chest.getItem(1).getItem());
        assertSame(withData, chest.getItem(3));
        // The chest is marked changed after items are removed.
        assertTrue(chest.isChanged());

        // Sneak is turned off so that the use in the air reports the contents instead of
        // absorbing.
        host.sneak(false);
        host.use();
        // The summary gives the total, the material count, and then each material with its amount.
        assertEquals("Singular Core: 96 blocks across 2 materials | Stone x64 | Dirt x32", lastChat(host));
        // The client's empty copy of the chest and its use in the air add no lines of their own.
        assertTrue(host.clientPlayer().getMessages().isEmpty());
        assertTrue(host.tooltip(host.player().getMainHandItem()).containsAll(java.util.List.of("Stored blocks: 96", "Stone x64", "Dirt x32")));
    }

    @Test
    void absorbRefusesABlockWithNoContainerAndAContainerWithNoBlockItems() {
        // A stone block has no container inventory, so absorbing fails.
        host.level().setBlock(CHEST.offset(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, host.useOn(CHEST.offset(1, 0, 0), Direction.UP));
        assertEquals("Singular Core: The targeted block does not expose a container inventory.", lastChat(host));
        // A chest holding only a non-block item gives its own refusal.
        chest.setItem(0, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        assertEquals(InteractionResult.FAIL, host.useOn(CHEST, Direction.UP));
        assertEquals("Singular Core: No block items were found in that container.", lastChat(host));
    }
}
