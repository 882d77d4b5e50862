// Stand-in for the game's FluidTags (see README, "Stand-ins").
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(Identifier.parse("water"));

    private FluidTags() {
    }
}
