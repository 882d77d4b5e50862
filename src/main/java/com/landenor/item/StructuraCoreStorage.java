/*
 * Stores block counts inside a core stack's custom data, as a list of {block id, count} compounds
 * under "storage". Every read parses that list fresh through readEntries, skipping malformed
 * entries and ids not in the block registry. Every change rewrites the whole list through
 * writeEntries, which removes the key once the list is empty. The public helpers count, store and
 * feed blocks, and consume them across a whole inventory, drawing on core reservoirs before
 * ordinary block stacks.
 */
package com.landenor.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;

public final class StructuraCoreStorage {

    /**
     * Keys of the storage list and of each entry compound in it.
     */
    private static final String TAG_STORAGE = "storage";
    private static final String TAG_BLOCK = "block";
    private static final String TAG_COUNT = "count";

    private StructuraCoreStorage() {
    }

    public static boolean isCore(ItemStack stack) {
        return stack.getItem() instanceof SingularCoreItem;
    }

    public static int countStoredBlocks(ItemStack coreStack, Block block) {
        int count = 0;
        for (StoredBlockEntry entry : readEntries(coreStack)) {
            // Blocks are compared by identity, which works because each registered block is a
            // single shared instance.
            if (entry.block() == block) {
                count += entry.count();
            }
        }
        return count;
    }

    /**
     * Counts both what carried cores hold for this block and the loose block-item stacks of it,
     * the same two sources consumeBlocksCoreFirst draws from.
     */
    public static int countAvailableBlocks(Inventory inventory, Block block) {
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (isCore(stack)) {
                count += countStoredBlocks(stack, block);
            } else if (stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == block) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Draws from cores in slot order first, then from loose stacks. For example, if 10 stone are
     * asked for, a core with 4 stone and a slot with 64 stone leave the core without stone and the
     * slot at 58. Nothing is returned: any shortfall is simply left unconsumed, and
     * countAvailableBlocks gives the available total.
     */
    public static void consumeBlocksCoreFirst(Inventory inventory, Block block, int amount) {
        int remaining = amount;

        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (isCore(stack)) {
                int consumed = consumeStoredBlocks(stack, block, remaining);
                remaining -= consumed;
            }
        }

        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!(stack.getItem() instanceof BlockItem blockItem) || blockItem.getBlock() != block) {
                continue;
            }

            int consumed = Math.min(remaining, stack.getCount());
            stack.shrink(consumed);
            if (stack.isEmpty()) {
                // An emptied stack is replaced with ItemStack.EMPTY in the inventory slot.
                inventory.setItem(slot, ItemStack.EMPTY);
            }
            remaining -= consumed;
        }
    }

    /**
     * Returns the amount added, or 0 when the stack is not a core or the amount is not positive.
     * Each block keeps a single entry, which grows in place.
     */
    public static int storeBlocks(ItemStack coreStack, Block block, int amount) {
        if (!isCore(coreStack) || amount <= 0) {
            return 0;
        }

        List<StoredBlockEntry> entries = readEntries(coreStack);
        boolean updated = false;

        for (int i = 0; i < entries.size(); i++) {
            StoredBlockEntry entry = entries.get(i);
            if (entry.block() == block) {
                entries.set(i, new StoredBlockEntry(block, entry.count() + amount));
                updated = true;
                break;
            }
        }

        if (!updated) {
            // A block not yet stored is appended, so entries keep their first-stored order.
            entries.add(new StoredBlockEntry(block, amount));
        }

        writeEntries(coreStack, entries);
        return amount;
    }

    public static FeedResult feedFromContainer(ItemStack coreStack, Container container) {
        int movedBlocks = 0;
        int movedStacks = 0;

        // Every block-item stack is moved whole and its slot emptied; other items stay, and so do
        // block items with data of their own (a filled shulker box, a renamed block), since the
        // core keeps only id and count. Example: 64 stone and 32 dirt give 96 blocks from 2 stacks.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!(stack.getItem() instanceof BlockItem blockItem) || stack.isEmpty() || !stack.isComponentsPatchEmpty()) {
                continue;
            }

            movedBlocks += storeBlocks(coreStack, blockItem.getBlock(), stack.getCount());
            movedStacks++;
            container.setItem(slot, ItemStack.EMPTY);
        }

        if (movedBlocks > 0) {
            // The container is marked changed only when something was actually taken from it.
            container.setChanged();
        }

        return new FeedResult(movedBlocks, movedStacks);
    }

    public static int getTotalStoredBlocks(ItemStack coreStack) {
        int total = 0;
        for (StoredBlockEntry entry : readEntries(coreStack)) {
            total += entry.count();
        }
        return total;
    }

    public static int getDistinctBlockTypes(ItemStack coreStack) {
        return readEntries(coreStack).size();
    }

    public static List<StoredBlockEntry> getTopEntries(ItemStack coreStack, int limit) {
        List<StoredBlockEntry> entries = new ArrayList<>(readEntries(coreStack));
        // The copy is sorted by count, largest first. List.sort is stable, so equal counts keep
        // their stored order.
        entries.sort(Comparator.comparingInt(StoredBlockEntry::count).reversed());
        // The sublist is a view of a fresh copy, so editing it never touches the stored data. A
        // limit larger than the entry count returns every entry.
        return entries.subList(0, Math.min(limit, entries.size()));
    }

    private static int consumeStoredBlocks(ItemStack coreStack, Block block, int amount) {
        List<StoredBlockEntry> entries = readEntries(coreStack);
        int consumed = 0;

        for (int i = 0; i < entries.size(); i++) {
            StoredBlockEntry entry = entries.get(i);
            if (entry.block() != block) {
                continue;
            }

            // Only the first matching entry is used; storeBlocks keeps one entry per block.
            consumed = Math.min(amount, entry.count());
            int remaining = entry.count() - consumed;
            if (remaining > 0) {
                entries.set(i, new StoredBlockEntry(block, remaining));
            } else {
                // An entry that reaches zero is removed, so no zero-count entry is ever written.
                entries.remove(i);
            }
            break;
        }

        // The stack is rewritten only when something was taken, so a core without the block is
        // left untouched.
        if (consumed > 0) {
            writeEntries(coreStack, entries);
        }
        return consumed;
    }

    private static List<StoredBlockEntry> readEntries(ItemStack coreStack) {
        List<StoredBlockEntry> entries = new ArrayList<>();
        CompoundTag root = coreStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A core that has never stored anything has no list, which reads as empty.
        ListTag storage = root.getList(TAG_STORAGE).orElseGet(ListTag::new);

        for (int i = 0; i < storage.size(); i++) {
            if (!(storage.get(i) instanceof CompoundTag entryTag)) {
                continue;
            }

            String blockId = entryTag.getString(TAG_BLOCK).orElse("");
            int count = entryTag.getInt(TAG_COUNT).orElse(0);
            // Entries with no id or a non-positive count are skipped instead of failing the whole
            // read.
            if (blockId.isBlank() || count <= 0) {
                continue;
            }

            // Ids no longer in the block registry are dropped here, and so they vanish from the
            // stack on its next write.
            Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(blockId));
            if (block.isPresent()) {
                entries.add(new StoredBlockEntry(block.get(), count));
            }
        }

        return entries;
    }

    private static void writeEntries(ItemStack coreStack, List<StoredBlockEntry> entries) {
        CustomData.update(DataComponents.CUSTOM_DATA, coreStack, tag -> {
            // An empty reservoir removes the storage key entirely instead of writing an empty
            // list.
            if (entries.isEmpty()) {
                tag.remove(TAG_STORAGE);
                return;
            }

            ListTag storage = new ListTag();
            for (StoredBlockEntry entry : entries) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.putString(TAG_BLOCK, BuiltInRegistries.BLOCK.getKey(entry.block()).toString());
                entryTag.putInt(TAG_COUNT, entry.count());
                storage.add(entryTag);
            }
            tag.put(TAG_STORAGE, storage);
        });
    }

    public record StoredBlockEntry(Block block, int count) {
    }

    public record FeedResult(int movedBlocks, int movedStacks) {
    }
}
