// Stand-in for the game's Block (see README, "Stand-ins"): one state per block, a name, a
// hardness (below 0 is unbreakable), a fluid and an optional block entity.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;
    private final String name;
    private final float destroySpeed;
    private final Fluid fluid;
    private final Supplier<BlockEntity> blockEntityFactory;
    private final BlockState defaultState = new BlockState(this);
    Item item;

    public Block(String name, float destroySpeed, Fluid fluid, Supplier<BlockEntity> blockEntityFactory) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.fluid = fluid;
        this.blockEntityFactory = blockEntityFactory;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * This gives a literal of the given name, where the game gives a translatable component built
     * from the block's description id.
     */
    public Component getName() {
        return Component.literal(name);
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public BlockEntity newBlockEntity() {
        return blockEntityFactory == null ? null : blockEntityFactory.get();
    }

    @Override
    public Item asItem() {
        return item == null ? Items.AIR : item;
    }
}
