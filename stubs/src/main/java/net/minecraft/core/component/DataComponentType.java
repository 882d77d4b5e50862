// Stand-in for the game's DataComponentType (see README, "Stand-ins"): a typed item-stack component key.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
