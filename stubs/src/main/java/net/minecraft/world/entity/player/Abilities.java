// Stand-in for the game's Abilities (see README, "Stand-ins"): creative building.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
