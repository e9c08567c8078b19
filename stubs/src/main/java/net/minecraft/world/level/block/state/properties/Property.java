// Stand-in for Minecraft's block state Property.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;
    public final T firstValue;

    protected Property(String name, T firstValue) {
        this.name = name;
        this.firstValue = firstValue;
    }

    public String getName() {
        return name;
    }
}
