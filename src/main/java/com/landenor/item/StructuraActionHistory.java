/*
 * Keeps a per-player undo history of Structura build actions. Each action is a list of block
 * changes, each holding a snapshot taken before the change and the block that was placed.
 * recordAction pushes the newest action onto the front of the player's deque, which is capped at
 * MAX_HISTORY. undoLastAction pops the newest action, replays its snapshots and refunds every
 * restored block to a core or to the inventory. peekLastAction and sendUndoPreview read the newest
 * action without removing it. The restoring flag is raised during a replay so other code can tell
 * undo placements apart through isRestoring.
 */
package com.landenor.item;

import com.landenor.network.UndoPreviewPayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StructuraActionHistory {

    /**
     * Once a player has more than this many recorded actions, the oldest are dropped.
     */
    private static final int MAX_HISTORY = 12;
    private static final Map<UUID, Deque<ActionRecord>> HISTORY = new ConcurrentHashMap<>();
    // Set while an undo is replaying snapshots.
    private static boolean restoring;

    private StructuraActionHistory() {
    }

    public static void recordAction(Player player, String label, List<BlockChange> changes) {
        // Actions that changed nothing are not recorded, so undo never pops an empty action.
        if (changes.isEmpty()) {
            return;
        }

        Deque<ActionRecord> stack = HISTORY.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>());
        // List.copyOf takes an unmodifiable copy, so later edits to the caller's list cannot
        // change the recorded action.
        stack.addFirst(new ActionRecord(label, List.copyOf(changes)));
        while (stack.size() > MAX_HISTORY) {
            stack.removeLast();
        }
    }

    public static UndoResult undoLastAction(Player player) {
        Deque<ActionRecord> stack = HISTORY.get(player.getUUID());
        if (stack == null || stack.isEmpty()) {
            return new UndoResult(false, "No Structura action is available to undo.", 0);
        }

        ActionRecord record = stack.removeFirst();
        int restoredBlocks = 0;
        restoring = true;
        try {
            List<BlockChange> changes = record.changes();
            // Changes are replayed newest-first. When one position changed more than once in an
            // action, its earliest snapshot is applied last and the original block is what
            // remains.
            for (int index = changes.size() - 1; index >= 0; index--) {
                BlockChange change = changes.get(index);
                // Only snapshots that report a successful restore are counted and refunded.
                if (change.before().restore()) {
                    restoredBlocks++;
                    refund(player, change.placedBlock(), 1);
                }
            }
        } finally {
            // Clearing the flag in finally keeps it from staying set if a restore throws.
            restoring = false;
        }

        return new UndoResult(true, "Reverted " + restoredBlocks + " blocks from " + record.label() + ".", restoredBlocks);
    }

    public static boolean isRestoring() {
        return restoring;
    }

    public static ActionSummary peekLastAction(Player player) {
        Deque<ActionRecord> stack = HISTORY.get(player.getUUID());
        if (stack == null || stack.isEmpty()) {
            return null;
        }

        ActionRecord record = stack.peekFirst();
        return new ActionSummary(record.label(), record.changes().size());
    }

    public static void sendUndoPreview(Player player) {
        Deque<ActionRecord> stack = HISTORY.get(player.getUUID());
        if (stack == null || stack.isEmpty()) {
            // The cast requires a server-side player; the client is told to clear any preview it
            // is showing.
            PacketDistributor.sendToPlayer((ServerPlayer) player, UndoPreviewPayload.clear());
            return;
        }

        ActionRecord record = stack.peekFirst();
        List<BlockPos> positions = new ArrayList<>();
        // Only the first 512 positions are sent, to bound the packet, while the count sent still
        // reflects every change in the action.
        int sampleLimit = Math.min(record.changes().size(), 512);
        for (int index = 0; index < sampleLimit; index++) {
            positions.add(record.changes().get(index).before().getPos());
        }

        PacketDistributor.sendToPlayer((ServerPlayer) player, new UndoPreviewPayload(record.label(), record.changes().size(), positions));
    }

    private static void refund(Player player, Block block, int count) {
        // Blocks that have no item form, such as air, refund nothing.
        if (block == null || count <= 0 || block.asItem() == null || block.asItem() == Items.AIR) {
            return;
        }

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            // The whole refund goes into the first core found in slot order. Loose stacks are made
            // only when the player carries no core.
            if (StructuraCoreStorage.isCore(stack)) {
                StructuraCoreStorage.storeBlocks(stack, block, count);
                return;
            }
        }

        int remaining = count;
        while (remaining > 0) {
            // The refund is split into stacks no larger than the item's default maximum. For
            // example, 100 stone at a maximum of 64 becomes 64 and then 36.
            int stackSize = Math.min(remaining, block.asItem().getDefaultMaxStackSize());
            inventory.add(new ItemStack(block.asItem(), stackSize));
            remaining -= stackSize;
        }
    }

    /**
     * before is the state to put back; placedBlock is the block the action spent and undo refunds.
     */
    public record BlockChange(BlockSnapshot before, Block placedBlock) {
    }

    private record ActionRecord(String label, List<BlockChange> changes) {
    }

    public record UndoResult(boolean success, String message, int blockCount) {
    }

    public record ActionSummary(String label, int blockCount) {
    }
}
