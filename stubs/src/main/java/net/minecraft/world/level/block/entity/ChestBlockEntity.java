// Stand-in for the game's ChestBlockEntity (see README, "Stand-ins"): a 27-slot container.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];
    private boolean changed;

    public ChestBlockEntity() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * This only sets the flag that isChanged reads, while the game's version marks the chunk for
     * saving.
     */
    @Override
    public void setChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
