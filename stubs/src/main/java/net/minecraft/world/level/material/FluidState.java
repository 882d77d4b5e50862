// Stand-in for the game's FluidState (see README, "Stand-ins").
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }
}
