// Stand-in for NeoForge's DeferredHolder (see README, "Stand-ins"): bound when its registry event runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    /**
     * Set only by bind, unlike NeoForge, which looks the value up in the registry.
     */
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry object not bound yet: " + key.location());
        }
        return value;
    }

    public Identifier getId() {
        return key.location();
    }

    @SuppressWarnings("unchecked")
    void bind(R registered) {
        value = (T) registered;
    }
}
