// Stand-in for the game's RegistryAccess (see README, "Stand-ins"): looks registries up by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        Registry<T> registry = BuiltInRegistries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key.location());
        }
        return registry;
    }
}
