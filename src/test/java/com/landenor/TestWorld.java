package com.landenor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInHost;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Small helpers for driving the stand-in host in tests.
 */
public final class TestWorld {
    private TestWorld() {
    }

    /**
     * Counts the cells holding the block in the box between the corners.
     */
    public static int count(Level level, Block block, BlockPos from, BlockPos to) {
        int count = 0;
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).getBlock() == block) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static void fill(Level level, Block block, BlockPos from, BlockPos to) {
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) {
                    level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    public static String lastChat(StandInHost host) {
        return host.chat().get(host.chat().size() - 1);
    }

    /**
     * Presses a key, then ticks twice: the client tick sends its payload, the next server tick
     * handles it.
     */
    public static void press(StandInHost host, int key) {
        host.pressKey(key);
        host.tick();
        host.tick();
    }
}
