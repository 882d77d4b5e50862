/*
 * Registers the client handler for the undo preview payload, which either clears or replaces the
 * eraser preview in StructuraClientState.
 */
package com.landenor.client;

import com.landenor.network.UndoPreviewPayload;

import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

public final class StructuraClientPayloadHandlers {
	private StructuraClientPayloadHandlers() {
	}

	public static void register(RegisterClientPayloadHandlersEvent event) {
		// enqueueWork moves the update onto the client main thread. An empty position list means
		// clear, whatever label or count comes with it.
		event.register(UndoPreviewPayload.TYPE, (payload, context) -> context.enqueueWork(() -> {
			if (payload.positions().isEmpty()) {
				StructuraClientState.clearEraserPreview();
			} else {
				StructuraClientState.setEraserPreview(payload.positions(), payload.label(), payload.totalCount());
			}
		}));
	}
}
