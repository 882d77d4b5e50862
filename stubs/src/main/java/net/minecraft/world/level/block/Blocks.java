// Stand-in for the game's Blocks (see README, "Stand-ins"): the few blocks a run needs, each
// registered with its block item (air and water have none).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    /**
     * Air registers no block item here, but asItem still yields Items.AIR through Block's
     * fallback, as the game's air block does through its own item.
     */
    public static final Block AIR = register("air", new Block("Air", 0.0F, Fluids.EMPTY, null), false);
    public static final Block STONE = register("stone", new Block("Stone", 1.5F, Fluids.EMPTY, null), true);
    public static final Block DIRT = register("dirt", new Block("Dirt", 0.5F, Fluids.EMPTY, null), true);
    public static final Block GLASS = register("glass", new Block("Glass", 0.3F, Fluids.EMPTY, null), true);
    public static final Block BEDROCK = register("bedrock", new Block("Bedrock", -1.0F, Fluids.EMPTY, null), true);
    public static final Block WATER = register("water", new Block("Water", 100.0F, Fluids.WATER, null), false);
    public static final Block CHEST = register("chest", new Block("Chest", 2.5F, Fluids.EMPTY, ChestBlockEntity::new), true);

    private Blocks() {
    }

    private static Block register(String id, Block block, boolean withItem) {
        BuiltInRegistries.BLOCK.register(Identifier.parse(id), block);
        if (withItem) {
            block.item = BuiltInRegistries.ITEM.register(Identifier.parse(id), new BlockItem(block, new Item.Properties()));
        }
        return block;
    }
}
