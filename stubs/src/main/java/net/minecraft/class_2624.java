// Stand-in: Fabric intermediary name of BaseContainerBlockEntity: only its default name.
package net.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class class_2624 extends class_2586 {
    protected class_2624(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract class_2561 method_17823();
}
