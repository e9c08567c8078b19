// Stand-in for Minecraft's Registry: a map from ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    /**
     * Registries here never freeze, while Minecraft's throw on register once frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id);
        return value;
    }

    @Nullable
    public T get(ResourceLocation id) {
        return values.get(id);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        for (var e : values.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
