// Stand-in for NeoForge's DeferredRegister (see README, "Stand-ins"): keeps entries until its
// registry's RegisterEvent reaches the mod bus, then registers them and binds their holders.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /**
     * A repeated name or a call after the register event is accepted here, while NeoForge throws
     * for both.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(key(name));
        entries.put(holder, supplier);
        return holder;
    }

    protected ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, new Identifier(namespace, name));
    }

    protected void add(DeferredHolder<T, ?> holder, Supplier<? extends T> supplier) {
        entries.put(holder, supplier);
    }

    /**
     * Calling this twice adds a second listener here, while NeoForge throws on a second call.
     */
    public void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        Registry<T> registry = event.getRegistry(registryKey);
        if (registry == null) {
            return;
        }
        entries.forEach((holder, supplier) -> holder.bind(registry.register(holder.getId(), supplier.get())));
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> properties) {
            ResourceKey<Item> key = key(name);
            DeferredItem<I> holder = new DeferredItem<>(key);
            add(holder, () -> factory.apply(properties.apply(new Item.Properties().setId(key))));
            return holder;
        }
    }
}
