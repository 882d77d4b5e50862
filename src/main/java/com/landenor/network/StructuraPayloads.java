/*
 * Registers the mod's three custom payloads with NeoForge under protocol version "1": two
 * serverbound messages with handlers and one clientbound message. Each serverbound handler defers
 * the payload's static handle to the main thread through enqueueWork and passes it the sending
 * player from the context.
 */
package com.landenor.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class StructuraPayloads {
    private StructuraPayloads() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // The clientbound undo preview gets only its type and codec here, so the server can encode
        // it; this call attaches no handler to it.
        registrar.playToServer(
                BlueprintControlPayload.TYPE,
                BlueprintControlPayload.STREAM_CODEC,
                StructuraPayloads::handleBlueprintControl
        ).playToServer(
                ToolHotkeyPayload.TYPE,
                ToolHotkeyPayload.STREAM_CODEC,
                StructuraPayloads::handleToolHotkey
        ).playToClient(
                UndoPreviewPayload.TYPE,
                UndoPreviewPayload.STREAM_CODEC
        );
    }

    private static void handleBlueprintControl(BlueprintControlPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> BlueprintControlPayload.handle(payload, context.player()));
    }

    private static void handleToolHotkey(ToolHotkeyPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ToolHotkeyPayload.handle(payload, context.player()));
    }
}
