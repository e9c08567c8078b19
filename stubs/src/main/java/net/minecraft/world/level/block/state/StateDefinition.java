// Stand-in for Minecraft's StateDefinition: only its Builder, which collects a block's properties, each at its first value.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        public final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();

        public Builder<O, S> add(Property<?>... properties) {
            for (Property<?> p : properties) values.put(p, p.firstValue);
            return this;
        }
    }
}
