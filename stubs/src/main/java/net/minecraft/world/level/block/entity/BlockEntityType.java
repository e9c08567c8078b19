// Stand-in for Minecraft's BlockEntityType: an identity the renderers are registered under, made by its Builder.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {
    }

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static class Builder<T extends BlockEntity> {
        /**
         * Factory and valid blocks are discarded; Minecraft's type keeps both to create and
         * validate entities.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>();
        }

        public BlockEntityType<T> build(@Nullable Object dataFixerType) {
            return new BlockEntityType<>();
        }
    }
}
