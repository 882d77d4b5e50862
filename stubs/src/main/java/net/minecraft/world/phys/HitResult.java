// Stand-in for the game's HitResult (see README, "Stand-ins"): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
