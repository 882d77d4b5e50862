// Stand-in for the game's Level (see README, "Stand-ins"): blocks and block entities stored by
// position inside the overworld's build height. The client's level is a view of the same blocks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse("dimension")), Identifier.parse("overworld"));
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    private static final int MAX_HORIZONTAL = 30_000_000;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final boolean clientSide;
    private final RegistryAccess registryAccess = new RegistryAccess();

    public Level() {
        this(new HashMap<>(), new HashMap<>(), false);
    }

    private Level(Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities, boolean clientSide) {
        this.blocks = blocks;
        this.blockEntities = blockEntities;
        this.clientSide = clientSide;
    }

    public Level clientView() {
        return new Level(blocks, blockEntities, true);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MIN_Y + HEIGHT
                && Math.abs(pos.getX()) < MAX_HORIZONTAL && Math.abs(pos.getZ()) < MAX_HORIZONTAL;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The client's block entities are new ones, as the game sends no container's items to the
     * client until it is opened.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return clientSide ? getBlockState(pos).getBlock().newBlockEntity() : blockEntities.get(pos);
    }

    /**
     * Returns false, changing nothing, outside the world or when the state is already there.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos) || getBlockState(pos).equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        blockEntities.remove(pos);
        BlockEntity blockEntity = state.getBlock().newBlockEntity();
        if (blockEntity != null) {
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }
}
