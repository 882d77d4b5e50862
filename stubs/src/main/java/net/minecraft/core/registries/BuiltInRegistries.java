// Stand-in for the game's BuiltInRegistries (see README, "Stand-ins"): blocks, items and tabs.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Holds only the block, item and creative-tab registries. get returns null for any other key.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>();
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(
            Registries.BLOCK, BLOCK, Registries.ITEM, ITEM, Registries.CREATIVE_MODE_TAB, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
