// Stand-in: Fabric intermediary name of BlockState; every state the stand-in makes is one.
package net.minecraft;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class class_2680 extends BlockState {
    public class_2680(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    public <T extends Comparable<T>> T method_11654(Property<T> property) {
        return getValue(property);
    }
}
