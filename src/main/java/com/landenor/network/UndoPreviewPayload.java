/*
 * Carries an undo preview from server to client: a label, a total count and a list of block
 * positions. The codec writes the label, the count, the list length and then each position, and
 * decoding reads them back in that order into a new list sized from the length.
 */
package com.landenor.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record UndoPreviewPayload(String label, int totalCount, List<BlockPos> positions)
        implements CustomPacketPayload {

    public static final Type<UndoPreviewPayload> TYPE =
            new Type<>(Identifier.parse("structura:undo_preview"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UndoPreviewPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buffer) -> {
                        buffer.writeUtf(payload.label);
                        buffer.writeVarInt(payload.totalCount);
                        // The list length is sent separately from totalCount, so the two are
                        // independent values on the wire.
                        buffer.writeVarInt(payload.positions.size());
                        for (BlockPos pos : payload.positions) {
                            buffer.writeBlockPos(pos);
                        }
                    },
                    buffer -> {
                        String label = buffer.readUtf();
                        int totalCount = buffer.readVarInt();
                        int size = buffer.readVarInt();
                        List<BlockPos> positions = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            positions.add(buffer.readBlockPos());
                        }
                        return new UndoPreviewPayload(label, totalCount, positions);
                    }
            );

    /**
     * Factory for a payload with a zero count and no positions.
     */
    public static UndoPreviewPayload clear() {
        return new UndoPreviewPayload("", 0, List.of());
    }

    @Override
    public Type<UndoPreviewPayload> type() {
        return TYPE;
    }
}
