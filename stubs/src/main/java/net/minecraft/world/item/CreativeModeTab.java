// Stand-in for the game's CreativeModeTab (see README, "Stand-ins"): title, placement, icon and
// the items its generator lists when the host builds the contents.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack icon = ItemStack.EMPTY;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.tabsBefore = builder.tabsBefore;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void buildContents() {
        displayItems.clear();
        // Stacks are added exactly as given, where the game's output rejects duplicate stacks and
        // stacks whose count is not one.
        displayItemsGenerator.accept(new ItemDisplayParameters(), displayItems::add);
        icon = iconGenerator.get();
    }

    public Component getDisplayName() {
        return title;
    }

    public List<ResourceKey<CreativeModeTab>> getTabsBefore() {
        return tabsBefore;
    }

    /**
     * Stays empty until buildContents runs, where the game's tab fetches the icon from its
     * generator on first call.
     */
    public ItemStack getIconItem() {
        return icon;
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public static class Builder {
        private Component title = Component.literal("");
        private List<ResourceKey<CreativeModeTab>> tabsBefore = List.of();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        /**
         * An empty generator is the default here, where the game's build throws if none was set.
         */
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            this.tabsBefore = List.of(tabs);
            return this;
        }

        public Builder icon(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters() {
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}
