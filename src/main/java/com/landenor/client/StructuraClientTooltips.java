/*
 * Adds "Next actions" hint lines to the tooltips of blueprint and echo lattice stacks. Each hint
 * names the next step the stack is missing, in order: point A, point B, then copy, or a build or
 * paste step. Key names are read from the live bindings, so the hints follow any rebinding.
 */
package com.landenor.client;

import com.landenor.item.EchoLatticeItem;
import com.landenor.item.KineticBlueprintItem;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class StructuraClientTooltips {
	@SubscribeEvent
	public void onItemTooltip(ItemTooltipEvent event) {
		ItemStack stack = event.getItemStack();
		// Returning here means a stack gets at most one set of hints.
		if (stack.getItem() instanceof KineticBlueprintItem) {
			appendBlueprintHints(event, stack);
			return;
		}
		if (stack.getItem() instanceof EchoLatticeItem) {
			appendEchoHints(event, stack);
		}
	}

	private static void appendBlueprintHints(ItemTooltipEvent event, ItemStack stack) {
		BlockPos anchorA = KineticBlueprintItem.getAnchorA(stack);
		BlockPos anchorB = KineticBlueprintItem.getAnchorB(stack);
		// An empty literal adds a blank spacer line above the hints.
		event.getToolTip().add(Component.literal(""));
		event.getToolTip().add(Component.literal("Next actions:"));
		// The checks run in order, so a stack missing A shows only the A hint, even if B is
		// already set.
		if (anchorA == null) {
			event.getToolTip().add(Component.literal("- Set Point A [" + keyName(StructuraClient.TOOL_SET_POINT_A) + "]"));
		} else if (anchorB == null) {
			event.getToolTip().add(Component.literal("- Set Point B [" + keyName(StructuraClient.TOOL_SET_POINT_B) + "]"));
		} else {
			event.getToolTip().add(Component.literal("- Select shape [" + keyName(StructuraClient.OPEN_BLUEPRINT_RADIAL) + "]"));
			event.getToolTip().add(Component.literal("- Build shape [" + keyName(StructuraClient.TOOL_PASTE_OR_BUILD) + "]"));
		}
	}

	private static void appendEchoHints(ItemTooltipEvent event, ItemStack stack) {
		BlockPos selectionA = EchoLatticeItem.getSelectionA(stack);
		BlockPos selectionB = EchoLatticeItem.getSelectionB(stack);
		// The clipboard counts as empty only when the summary text equals "empty" in any case,
		// such as "Empty" or "EMPTY"; any other summary leads to the paste hint.
		boolean clipboardEmpty = "empty".equalsIgnoreCase(EchoLatticeItem.getClipboardSummary(stack));
		event.getToolTip().add(Component.literal(""));
		event.getToolTip().add(Component.literal("Next actions:"));
		if (selectionA == null) {
			event.getToolTip().add(Component.literal("- Set Point A [" + keyName(StructuraClient.TOOL_SET_POINT_A) + "]"));
		} else if (selectionB == null) {
			event.getToolTip().add(Component.literal("- Set Point B [" + keyName(StructuraClient.TOOL_SET_POINT_B) + "]"));
		} else if (clipboardEmpty) {
			event.getToolTip().add(Component.literal("- Copy selection [" + keyName(StructuraClient.TOOL_COPY) + "]"));
		} else {
			event.getToolTip().add(Component.literal("- Paste shape [" + keyName(StructuraClient.TOOL_PASTE_OR_BUILD) + "]"));
		}
	}

	/**
	 * The key is read from the current binding's display text, so a tooltip shows the rebound key
	 * rather than the default.
	 */
	private static String keyName(KeyMapping mapping) {
		return mapping.getTranslatedKeyMessage().getString();
	}
}
