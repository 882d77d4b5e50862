// Stand-in for the game's TooltipFlag (see README, "Stand-ins").
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
