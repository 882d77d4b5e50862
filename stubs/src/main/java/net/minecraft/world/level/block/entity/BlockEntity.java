// Stand-in for the game's BlockEntity (see README, "Stand-ins").
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
