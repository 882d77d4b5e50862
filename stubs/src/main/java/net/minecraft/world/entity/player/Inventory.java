// Stand-in for the game's Inventory (see README, "Stand-ins"): 36 main slots (0-8 the hotbar),
// then the off-hand slot, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int SLOT_OFFHAND = 36;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 1];
    private int selected;

    public Inventory() {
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

    @Override
    public void setChanged() {
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int selected) {
        this.selected = selected;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /**
     * Tops up stacks of the same item first, then fills empty main slots. Returns true when all of
     * the stack found room; what is left stays in the given stack.
     */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            ItemStack existing = items[slot];
            if (ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
