/*
 * Toggles a position anchor stored in the tether stack's own custom data, and pins the holder to
 * that point while it is active. The first use writes the player's current position and an active
 * flag into the stack, and the next use clears the flag and gives gravity back at once. The
 * pinning is done only by maintainAnchor, each time it is called: it finds the first active tether
 * in the inventory, turns gravity off, zeroes motion and moves the player back to the stored
 * point. ANCHORED_PLAYERS links the two paths, so that gravity is restored only for players this
 * class took it from. The tooltip reads the same custom data.
 */
package com.landenor.item;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GravityTetherItem extends Item {

    /**
     * Keys inside the stack's custom data compound: a boolean flag plus the three anchor
     * coordinates.
     */
    private static final String TAG_ACTIVE = "anchor_active";
    private static final String TAG_X = "anchor_x";
    private static final String TAG_Y = "anchor_y";
    private static final String TAG_Z = "anchor_z";
    /**
     * Players whose gravity this class has turned off, keyed by UUID. This lets gravity be
     * restored only for players it changed. In single-player the client and server threads
     * share it, so it is a concurrent set.
     */
    private static final Set<UUID> ANCHORED_PLAYERS = ConcurrentHashMap.newKeySet();

    public GravityTetherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Using the item while it is active releases the anchor instead of setting a new one.
        if (isActive(stack)) {
            deactivate(stack);
            player.setNoGravity(false);
            // Clears the fall distance built up before release, so dropping from the anchor starts
            // counting fall damage from zero.
            player.fallDistance = 0.0f;
            ANCHORED_PLAYERS.remove(player.getUUID());
            notifyPlayer(player, Component.literal("Gravity Tether: Anchor released."));
            return success(level);
        }

        // Activation only records the point and the player. Gravity stays on until maintainAnchor
        // next runs and pins the player to this stored position.
        Vec3 position = player.position();
        activate(stack, position);
        ANCHORED_PLAYERS.add(player.getUUID());
        notifyPlayer(player, Component.literal("Gravity Tether: Anchored at " + format(position) + "."));
        return success(level);
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("item.structura.gravity_tether.tooltip"));
        // format would print "unknown" for a null anchor, but readAnchor returns null only for an
        // inactive stack, and that case goes to the else branch.
        if (isActive(itemStack)) {
            Vec3 anchor = readAnchor(itemStack);
            lines.accept(Component.literal("Anchor: active at " + format(anchor)));
        } else {
            lines.accept(Component.literal("Anchor: inactive"));
        }
        lines.accept(Component.literal("Right-click mid-air to lock yourself in place."));
        lines.accept(Component.literal("Right-click again to release. While anchored, falling is suppressed."));
    }

    /**
     * Pins the player to the anchor of the first active tether in their inventory, and restores
     * gravity once no active tether is left.
     */
    public static void maintainAnchor(Player player) {
        ItemStack activeTether = findActiveTether(player.getInventory());
        if (activeTether.isEmpty()) {
            // remove returns true only when the player was in the set, so noGravity set by
            // anything else is left alone.
            if (ANCHORED_PLAYERS.remove(player.getUUID())) {
                player.setNoGravity(false);
            }
            return;
        }

        Vec3 anchor = readAnchor(activeTether);
        if (anchor == null) {
            return;
        }

        ANCHORED_PLAYERS.add(player.getUUID());
        player.setNoGravity(true);
        player.fallDistance = 0.0f;
        // Zeroing velocity and snapping to the anchor on every call undo any drift since the last
        // call. Yaw and pitch are passed through so the player can still look around.
        player.setDeltaMovement(Vec3.ZERO);
        player.snapTo(anchor.x, anchor.y, anchor.z, player.getYRot(), player.getXRot());
    }

    private static ItemStack findActiveTether(Inventory inventory) {
        // Slots are scanned in order, so when several tethers are active the one in the lowest
        // slot decides the anchor.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.getItem() instanceof GravityTetherItem && isActive(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private static void activate(ItemStack stack, Vec3 position) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(TAG_ACTIVE, true);
            tag.putDouble(TAG_X, position.x);
            tag.putDouble(TAG_Y, position.y);
            tag.putDouble(TAG_Z, position.z);
        });
    }

    private static void deactivate(ItemStack stack) {
        // Only the flag is removed. The old coordinates stay in the tag, but readAnchor ignores
        // them without the flag, and the next activate overwrites them.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(TAG_ACTIVE));
    }

    private static boolean isActive(ItemStack stack) {
        // A stack with no custom data, or no flag in it, reads as inactive.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(TAG_ACTIVE).orElse(false);
    }

    private static Vec3 readAnchor(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.getBoolean(TAG_ACTIVE).orElse(false)) {
            return null;
        }
        // A missing coordinate reads as 0.0, so a partly written tag still yields a point instead
        // of failing.
        return new Vec3(
            tag.getDouble(TAG_X).orElse(0.0),
                tag.getDouble(TAG_Y).orElse(0.0),
                tag.getDouble(TAG_Z).orElse(0.0)
        );
    }

    private static String format(Vec3 position) {
        if (position == null) {
            return "unknown";
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale. For
        // example, (12.3456, 64, -5.1) becomes "12.35, 64.00, -5.10".
        return String.format(Locale.ROOT, "%.2f, %.2f, %.2f", position.x, position.y, position.z);
    }

    private static void notifyPlayer(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    private static InteractionResult success(Level level) {
        // Both sides report success; the server side returns the server-specific variant.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Public read-only views of the stack's anchor state for callers outside this class.
     */
    public static boolean isAnchorActive(ItemStack stack) {
        return isActive(stack);
    }

    public static Vec3 getAnchor(ItemStack stack) {
        return readAnchor(stack);
    }
}
