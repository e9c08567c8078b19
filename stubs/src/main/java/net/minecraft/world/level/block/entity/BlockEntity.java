// Stand-in for Minecraft's BlockEntity; positions, states and levels are handed out as their intermediary classes.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final class_2338 worldPosition;
    protected Level level;
    private BlockState blockState;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = class_2338.of(pos);
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public class_2338 getBlockPos() {
        return worldPosition;
    }

    public class_2680 getBlockState() {
        return (class_2680) blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public class_1937 getLevel() {
        return (class_1937) level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Does nothing here; Minecraft's marks the chunk for saving and updates comparator neighbours.
     */
    public void setChanged() {
    }
}
