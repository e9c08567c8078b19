// Stand-in: Fabric intermediary name of HorizontalDirectionalBlock, with its facing property.
package net.minecraft;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class class_2383 extends Block {
    public static final EnumProperty<class_2350> field_11177 = EnumProperty.create("facing", class_2350.class);

    protected class_2383(Properties properties) {
        super(properties);
    }
}
