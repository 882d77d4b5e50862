/*
 * Checks the tooltips of all seven items. The first line must be the item name and the second a
 * translated description rather than a raw key. The lines after "Next actions:" must follow the
 * stack's state and the keys bound at that moment.
 */
package com.landenor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInHost;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructuraClientTooltipsTest {
    private static List<String> nextActions(List<String> tooltip) {
        // Returns the lines after the header; if the header is missing, indexOf gives -1, so the
        // whole tooltip comes back and the comparison fails.
        return tooltip.subList(tooltip.indexOf("Next actions:") + 1, tooltip.size());
    }

    @Test
    void eachTooltipOpensWithItsLangLinesAndTheHintsFollowTheStateAndTheBoundKeys() {
        StandInHost host = StandInHost.start(Structura.class);
        List<DeferredItem<?>> items = List.of(StructuraItems.KINETIC_BLUEPRINT, StructuraItems.ECHO_LATTICE,
                StructuraItems.TRANSMUTATION_MATRIX, StructuraItems.SINGULAR_CORE, StructuraItems.GRAVITY_TETHER,
                StructuraItems.ERASER_GLYPH, StructuraItems.SYMMETRY_FOCAL);
        List<String> names = List.of("Kinetic Blueprint", "Echo Lattice", "Transmutation Matrix", "Singular Core",
                "Gravity Tether", "Eraser Glyph", "Symmetry Focal");
        for (int i = 0; i < items.size(); i++) {
            List<String> tooltip = host.tooltip(new ItemStack(items.get(i).get()));
            assertEquals(names.get(i), tooltip.get(0));
            // A second line still starting with the key prefix means the translation did not
            // resolve; that line is shown as the failure message.
            assertFalse(tooltip.get(1).startsWith("item.structura."), tooltip.get(1));
        }
        assertEquals("Plans a shape between two anchors and builds it from your off-hand block.",
                host.tooltip(new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get())).get(1));

        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        // A blank blueprint only suggests setting Point A; after the two anchor clicks the hints
        // switch to picking and building the shape.
        assertEquals(List.of("- Set Point A [J]"), nextActions(host.tooltip(host.clientPlayer().getMainHandItem())));
        host.useOn(BlockPos.ZERO, Direction.UP);
        host.useOn(new BlockPos(1, 1, 1), Direction.UP);
        assertEquals(List.of("- Select shape [G]", "- Build shape [B]"), nextActions(host.tooltip(host.clientPlayer().getMainHandItem())));

        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        host.leftClick(BlockPos.ZERO, Direction.UP);
        host.useOn(new BlockPos(1, 1, 1), Direction.UP);
        // TOOL_COPY is a static mapping that other tests press as C, so the finally block restores
        // C even if the check fails; the hint shows the key bound now, U.
        StructuraClient.TOOL_COPY.setKey(GLFW.GLFW_KEY_U);
        try {
            assertEquals(List.of("- Copy selection [U]"), nextActions(host.tooltip(host.clientPlayer().getMainHandItem())));
        } finally {
            StructuraClient.TOOL_COPY.setKey(GLFW.GLFW_KEY_C);
        }
    }
}
