// Stand-in for the game's NbtUtils (see README, "Stand-ins"): block states to and from tags by block id.
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        return tag.getString("Name").flatMap(name -> blocks.getOptional(Identifier.parse(name))).orElse(Blocks.AIR).defaultBlockState();
    }
}
