// Stand-in for the game's Tag (see README, "Stand-ins"): an NBT value that can deep-copy itself.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
