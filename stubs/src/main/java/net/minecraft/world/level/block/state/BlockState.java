// Stand-in for the game's BlockState (see README, "Stand-ins"): the single state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Only Blocks.AIR counts as air here, while in the game cave air and void air count too.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    public FluidState getFluidState() {
        return block.getFluid().defaultFluidState();
    }
}
