// Stand-in for the game's BlockHitResult (see README, "Stand-ins"): a looked-at block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final Direction direction;

    public BlockHitResult(BlockPos blockPos, Direction direction) {
        this.blockPos = blockPos;
        this.direction = direction;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * This is always BLOCK here, while the game's result can report MISS.
     */
    @Override
    public Type getType() {
        return Type.BLOCK;
    }
}
