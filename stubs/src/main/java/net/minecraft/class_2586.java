// Stand-in: Fabric intermediary name of BlockEntity.
package net.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class class_2586 extends BlockEntity {
    protected final class_2338 field_11867;

    protected class_2586(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        this.field_11867 = worldPosition;
    }

    public class_2338 method_11016() {
        return getBlockPos();
    }

    public class_2680 method_11010() {
        return getBlockState();
    }

    public class_1937 method_10997() {
        return getLevel();
    }
}
