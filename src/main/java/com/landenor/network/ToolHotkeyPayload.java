/*
 * Carries a tool hotkey press from client to server and routes it to the selection tool in the
 * main hand. A press is an action code plus an optional block position; the factories set hasPos
 * for the position actions and use BlockPos.ZERO otherwise. The codec writes the position only
 * when hasPos is set, and the decoder substitutes BlockPos.ZERO when no position was sent. handle
 * turns the rotate codes into an axis, then tries the lattice item first and the blueprint item
 * second, and does nothing for any other held item.
 */
package com.landenor.network;

import com.landenor.item.EchoLatticeItem;
import com.landenor.item.KineticBlueprintItem;
import com.landenor.item.StructuraPlacementRotation;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record ToolHotkeyPayload(
        int action,
        boolean hasPos,
        BlockPos pos
) implements CustomPacketPayload {
    /**
     * Action codes, written as one byte; the rotate codes 4 to 6 map one-to-one onto the three
     * axes, both in rotate and in handle.
     */
    public static final int ACTION_SET_POINT_A = 0;
    public static final int ACTION_SET_POINT_B = 1;
    public static final int ACTION_COPY = 2;
    public static final int ACTION_PASTE_OR_BUILD = 3;
    public static final int ACTION_ROTATE_X = 4;
    public static final int ACTION_ROTATE_Y = 5;
    public static final int ACTION_ROTATE_Z = 6;

    public static final Type<ToolHotkeyPayload> TYPE = new Type<>(Identifier.parse("structura:tool_hotkey"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ToolHotkeyPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> {
                buffer.writeByte(payload.action);
                buffer.writeBoolean(payload.hasPos);
                // The boolean is written in every case, so the decoder knows whether a position
                // follows.
                if (payload.hasPos && payload.pos != null) {
                    buffer.writeBlockPos(payload.pos);
                }
            },
            buffer -> {
                int action = buffer.readByte();
                boolean hasPos = buffer.readBoolean();
                // Without a position the decoder fills in BlockPos.ZERO, so pos is non-null after
                // decoding; handle still decides by hasPos rather than by pos.
                BlockPos pos = hasPos ? buffer.readBlockPos() : BlockPos.ZERO;
                return new ToolHotkeyPayload(action, hasPos, pos);
            }
    );

    public static ToolHotkeyPayload pointA(BlockPos pos) {
        return new ToolHotkeyPayload(ACTION_SET_POINT_A, true, pos);
    }

    public static ToolHotkeyPayload pointB(BlockPos pos) {
        return new ToolHotkeyPayload(ACTION_SET_POINT_B, true, pos);
    }

    public static ToolHotkeyPayload copy() {
        return new ToolHotkeyPayload(ACTION_COPY, false, BlockPos.ZERO);
    }

    public static ToolHotkeyPayload pasteOrBuild(BlockPos pos) {
        return new ToolHotkeyPayload(ACTION_PASTE_OR_BUILD, true, pos);
    }

    public static ToolHotkeyPayload rotate(StructuraPlacementRotation.Axis axis) {
        // A switch expression over an enum must cover every constant, so adding an Axis value
        // stops compiling until it gets a code here.
        return new ToolHotkeyPayload(switch (axis) {
            case X -> ACTION_ROTATE_X;
            case Y -> ACTION_ROTATE_Y;
            case Z -> ACTION_ROTATE_Z;
        }, false, BlockPos.ZERO);
    }

    @Override
    public Type<ToolHotkeyPayload> type() {
        return TYPE;
    }

    public static void handle(ToolHotkeyPayload payload, Player player) {
        ItemStack stack = player.getMainHandItem();
        // targetPos is null whenever no position was sent, which makes the point and paste actions
        // below skip silently; for example, a copy press arrives with hasPos false and uses no
        // position.
        BlockPos targetPos = payload.hasPos ? payload.pos : null;
        // axis is non-null only for codes 4, 5 and 6; any other code yields null.
        StructuraPlacementRotation.Axis axis = switch (payload.action) {
            case ACTION_ROTATE_X -> StructuraPlacementRotation.Axis.X;
            case ACTION_ROTATE_Y -> StructuraPlacementRotation.Axis.Y;
            case ACTION_ROTATE_Z -> StructuraPlacementRotation.Axis.Z;
            default -> null;
        };

        // The lattice branch handles every action, copy included, and returns so that the
        // blueprint branch cannot also run.
        if (stack.getItem() instanceof EchoLatticeItem echoLatticeItem) {
            switch (payload.action) {
                case ACTION_SET_POINT_A -> {
                    if (targetPos != null) {
                        echoLatticeItem.setSelectionAFromHotkey(player, stack, targetPos);
                    }
                }
                case ACTION_SET_POINT_B -> {
                    if (targetPos != null) {
                        echoLatticeItem.setSelectionBFromHotkey(player, stack, targetPos);
                    }
                }
                case ACTION_COPY -> echoLatticeItem.copyFromHotkey(player, stack);
                case ACTION_PASTE_OR_BUILD -> {
                    if (targetPos != null) {
                        echoLatticeItem.pasteFromHotkey(player, stack, targetPos);
                    }
                }
                case ACTION_ROTATE_X, ACTION_ROTATE_Y, ACTION_ROTATE_Z -> {
                    if (axis != null) {
                        EchoLatticeItem.rotatePreview(player, stack, axis);
                    }
                }
                default -> {
                }
            }
            return;
        }

        // The blueprint has no copy action: ACTION_COPY falls to the empty default, and
        // paste-or-build ignores the sent position and builds in the player's level.
        if (stack.getItem() instanceof KineticBlueprintItem blueprintItem) {
            switch (payload.action) {
                case ACTION_SET_POINT_A -> {
                    if (targetPos != null) {
                        KineticBlueprintItem.setAnchorAFromHotkey(player, stack, targetPos);
                    }
                }
                case ACTION_SET_POINT_B -> {
                    if (targetPos != null) {
                        KineticBlueprintItem.setAnchorBFromHotkey(player, stack, targetPos);
                    }
                }
                case ACTION_PASTE_OR_BUILD -> blueprintItem.buildFromHotkey(player.level(), player, stack);
                case ACTION_ROTATE_X, ACTION_ROTATE_Y, ACTION_ROTATE_Z -> {
                    if (axis != null) {
                        KineticBlueprintItem.rotatePreview(player, stack, axis);
                    }
                }
                default -> {
                }
            }
        }
    }
}
