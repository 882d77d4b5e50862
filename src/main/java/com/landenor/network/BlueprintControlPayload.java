/*
 * Builds the serverbound control messages that edit a held blueprint item (shape choice, selection
 * adjustment, vector guide flag, camera lock and hollow toggle) and applies them on the server.
 * Client code creates one through a static factory, which fills the fields its action does not use
 * with zero or false. The codec writes the fields in a fixed order and reads them back in that
 * same order. On the server, handle dispatches on the action against the main-hand stack, and when
 * no blueprint is held only a vector guide deactivation has any effect.
 */
package com.landenor.network;

import com.landenor.item.KineticBlueprintItem;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Each action reads only some fields: shapeIndex for set-shape, directionOrdinal, resize and
 * amount for adjust, and resize alone for the vector guide, while the two toggles read none.
 */
public record BlueprintControlPayload(
        int action,
        int shapeIndex,
        int directionOrdinal,
        boolean resize,
        int amount
) implements CustomPacketPayload {
    /**
     * Action codes sent on the wire; handle switches on them, and an unrecognised code does
     * nothing.
     */
    public static final int ACTION_SET_SHAPE = 0;
    public static final int ACTION_ADJUST_SELECTION = 1;
    public static final int ACTION_SET_VECTOR_GUIDE_ACTIVE = 2;
    public static final int ACTION_TOGGLE_CAMERA_LOCK = 3;
    public static final int ACTION_TOGGLE_HOLLOW = 4;
    public static final Type<BlueprintControlPayload> TYPE = new Type<>(Identifier.parse("structura:blueprint_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintControlPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> {
                // The decoder below must read the same fields in exactly this order and with the
                // same types; the action goes as a single byte, which holds codes 0 to 4.
                buffer.writeByte(payload.action);
                buffer.writeVarInt(payload.shapeIndex);
                buffer.writeVarInt(payload.directionOrdinal);
                buffer.writeBoolean(payload.resize);
                buffer.writeVarInt(payload.amount);
            },
            buffer -> new BlueprintControlPayload(
                    buffer.readByte(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readBoolean(),
                    buffer.readVarInt()
            )
    );

    public static BlueprintControlPayload setShape(int shapeIndex) {
        return new BlueprintControlPayload(ACTION_SET_SHAPE, shapeIndex, 0, false, 0);
    }

    public static BlueprintControlPayload adjust(Direction direction, boolean resize, int amount) {
        return new BlueprintControlPayload(ACTION_ADJUST_SELECTION, 0, direction.ordinal(), resize, amount);
    }

    // The resize flag carries the requested active state for this action.
    public static BlueprintControlPayload setVectorGuideActive(boolean active) {
        return new BlueprintControlPayload(ACTION_SET_VECTOR_GUIDE_ACTIVE, 0, 0, active, 0);
    }

    public static BlueprintControlPayload toggleCameraLock() {
        return new BlueprintControlPayload(ACTION_TOGGLE_CAMERA_LOCK, 0, 0, false, 0);
    }

    public static BlueprintControlPayload toggleHollow() {
        return new BlueprintControlPayload(ACTION_TOGGLE_HOLLOW, 0, 0, false, 0);
    }

    @Override
    public Type<BlueprintControlPayload> type() {
        return TYPE;
    }

    /**
     * Runs for the sending player, and every change goes to the main-hand stack, so the action is
     * applied to whatever that stack is when the message is handled.
     */
    public static void handle(BlueprintControlPayload payload, Player player) {
        ItemStack stack = player.getMainHandItem();
        if (stack.getItem() instanceof KineticBlueprintItem blueprintItem) {
            switch (payload.action) {
                case ACTION_SET_SHAPE -> KineticBlueprintItem.setShapeByIndex(stack, payload.shapeIndex);
                // floorMod keeps any received ordinal within the six directions, so it cannot
                // index out of bounds: for example, 8 becomes 2 and -1 becomes 5.
                case ACTION_ADJUST_SELECTION -> blueprintItem.handleVectorGuideAdjustment(
                        player,
                        stack,
                        Direction.values()[Math.floorMod(payload.directionOrdinal, Direction.values().length)],
                        payload.resize,
                        payload.amount,
                        false
                );
                case ACTION_SET_VECTOR_GUIDE_ACTIVE -> KineticBlueprintItem.setVectorGuideActive(stack, payload.resize);
                case ACTION_TOGGLE_CAMERA_LOCK -> KineticBlueprintItem.toggleCameraLock(stack);
                case ACTION_TOGGLE_HOLLOW -> KineticBlueprintItem.toggleHollow(stack);
                default -> {
                }
            }
            // Returning here stops the inventory sweep below from running while a blueprint is
            // held.
            return;
        }

        // Not holding a blueprint: a deactivation request clears the flag on every blueprint in the inventory.
        if (payload.action == ACTION_SET_VECTOR_GUIDE_ACTIVE && !payload.resize) {
            clearVectorGuideFlags(player);
        }
    }

    /**
     * Visits every inventory slot and rewrites only those blueprint stacks whose flag is currently
     * set.
     */
    private static void clearVectorGuideFlags(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack inventoryStack = player.getInventory().getItem(slot);
            if (inventoryStack.getItem() instanceof KineticBlueprintItem
                    && KineticBlueprintItem.isVectorGuideActive(inventoryStack)) {
                KineticBlueprintItem.setVectorGuideActive(inventoryStack, false);
            }
        }
    }
}
