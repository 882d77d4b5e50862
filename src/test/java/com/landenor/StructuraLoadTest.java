package com.landenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landenor.client.StructuraClient;
import com.landenor.client.StructuraRadialBlueprintScreen;
import com.landenor.registration.StructuraItems;

import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.StandInHost;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StructuraLoadTest {
    @Test
    void loadingBindsItemsBuildsTheTabAndRegistersPayloadsKeysAndListeners() {
        StandInHost host = StandInHost.start(Structura.class);

        List<DeferredItem<?>> holders = List.of(StructuraItems.KINETIC_BLUEPRINT, StructuraItems.ECHO_LATTICE,
                StructuraItems.TRANSMUTATION_MATRIX, StructuraItems.SINGULAR_CORE, StructuraItems.GRAVITY_TETHER,
                StructuraItems.ERASER_GLYPH, StructuraItems.SYMMETRY_FOCAL);
        for (DeferredItem<?> holder : holders) {
            // assertSame, not assertEquals: the holder must resolve to the very instance the
            // registry holds under its id.
            assertSame(holder.get(), BuiltInRegistries.ITEM.getOptional(holder.getId()).orElseThrow());
            assertEquals(1, holder.get().getDefaultMaxStackSize());
        }

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(Identifier.parse("structura:structura_tab")).orElseThrow();
        assertEquals("Structura", tab.getDisplayName().getString());
        assertEquals(List.of(CreativeModeTabs.COMBAT), tab.getTabsBefore());
        assertSame(StructuraItems.KINETIC_BLUEPRINT.get(), tab.getIconItem().getItem());
        // Compared as ordered lists, so reordering the tab's entries, or adding one, fails here.
        assertEquals(holders.stream().map(DeferredItem::get).toList(), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        assertEquals(Set.of(Identifier.parse("structura:blueprint_control"), Identifier.parse("structura:tool_hotkey")), NetworkRegistry.payloadIds(true));
        assertEquals(Set.of(Identifier.parse("structura:undo_preview")), NetworkRegistry.payloadIds(false));

        assertEquals(List.of(StructuraClient.STRUCTURA_CATEGORY), host.keyCategories());
        assertEquals(10, host.keyMappings().size());
        for (KeyMapping mapping : host.keyMappings()) {
            assertEquals(Identifier.parse("structura:controls"), mapping.getCategory().id());
        }

        // One effect of each game-bus listener: interaction events, tooltips, overlays and input.
        host.give(0, new ItemStack(StructuraItems.ECHO_LATTICE.get()));
        host.leftClick(new BlockPos(1, 64, 1), Direction.UP);
        // Index 0 assumes no chat line was posted since the host started, which holds because this
        // click is the first action.
        assertEquals("Echo Lattice: Selection A set to 1, 64, 1", host.chat().get(0));
        Item blueprint = StructuraItems.KINETIC_BLUEPRINT.get();
        host.give(0, new ItemStack(blueprint));
        // Only the hints header is required here; the exact hint lines are checked in the tooltip
        // tests.
        assertTrue(host.tooltip(host.player().getMainHandItem()).contains("Next actions:"));
        assertTrue(host.renderHud().texts().stream().anyMatch(text -> text.text().equals("Structura | Kinetic Blueprint")));
        host.pressKey(GLFW.GLFW_KEY_G);
        // A single tick is enough for the screen to be open, while TestWorld.press ticks twice for
        // keys whose payload the server must handle.
        host.tick();
        assertInstanceOf(StructuraRadialBlueprintScreen.class, Minecraft.getInstance().screen);
    }
}
