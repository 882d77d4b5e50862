package com.landenor.example;

import com.landenor.Structura;
import com.landenor.registration.StructuraItems;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.StandInHost;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The project's start. It loads Structura into the stand-in host as NeoForge would, prints what
 * the mod registered, then plays a short game: the blueprint's anchors, a stone cube built from
 * the off-hand, the HUD panel, and the undo with the Eraser Glyph.
 */
public final class StructuraExample {
    /**
     * Index of the first chat line not yet printed; it only grows, so each printChat call shows
     * just the lines added since the previous call.
     */
    private static int chatShown;

    private StructuraExample() {
    }

    public static void main(String[] args) {
        StandInHost host = StandInHost.start(Structura.class);

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(Identifier.parse("structura:structura_tab")).orElseThrow();
        // get(0) throws if the tab lists no tab before it; the load test expects exactly the
        // combat tab there.
        System.out.println("Creative tab '" + tab.getDisplayName().getString() + "' after " + tab.getTabsBefore().get(0).location()
                + ", icon " + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + ":");
        for (ItemStack stack : tab.getDisplayItems()) {
            System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " (" + stack.getItem().getName(stack).getString() + ")");
        }
        System.out.println("Key mappings:");
        for (KeyMapping mapping : host.keyMappings()) {
            System.out.println("  " + Component.translatable(mapping.getName()).getString() + " [" + mapping.getTranslatedKeyMessage().getString() + "]");
        }
        // The flag picks the direction: true for payloads the server receives, false for those the
        // client receives, as the two labels show.
        System.out.println("Payloads to the server: " + NetworkRegistry.payloadIds(true));
        System.out.println("Payloads to the client: " + NetworkRegistry.payloadIds(false));

        System.out.println("Game:");
        host.give(0, new ItemStack(StructuraItems.KINETIC_BLUEPRINT.get()));
        host.give(1, new ItemStack(StructuraItems.ERASER_GLYPH.get()));
        host.give(Inventory.SLOT_OFFHAND, new ItemStack(Blocks.STONE, 64));
        // The two corners span 3 by 3 by 3 cells, so the build and the undo report 27 blocks, as
        // the example test expects.
        host.useOn(new BlockPos(0, 64, 0), Direction.UP);
        host.useOn(new BlockPos(2, 66, 2), Direction.UP);
        printChat(host);
        host.use();
        printChat(host);
        System.out.println("  HUD panel:");
        for (GuiGraphicsExtractor.DrawnText text : host.renderHud().texts()) {
            System.out.println("    " + text.text());
        }
        // Slot 1 holds the Eraser Glyph given above, so this use undoes the blueprint's build.
        host.selectSlot(1);
        host.use();
        printChat(host);
        System.out.println("  Stone in the inventory: " + host.player().getOffhandItem().getCount() + " in the off-hand, "
                + host.player().getInventory().getItem(2).getCount() + " refunded");
    }

    private static void printChat(StandInHost host) {
        List<String> chat = host.chat();
        // Starts at chatShown rather than 0, so lines printed earlier are skipped; if no line was
        // added, nothing prints.
        for (; chatShown < chat.size(); chatShown++) {
            System.out.println("  [chat] " + chat.get(chatShown));
        }
    }
}
