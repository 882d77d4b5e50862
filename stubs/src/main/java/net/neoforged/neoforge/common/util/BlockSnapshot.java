// Stand-in for NeoForge's BlockSnapshot (see README, "Stand-ins"): captures a cell's block and restores it.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos.immutable(), level.getBlockState(pos));
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * Puts the captured block back; false when the cell already holds it.
     */
    public boolean restore() {
        return level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}
