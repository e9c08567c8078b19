// Stand-in for Minecraft's Block: a full cube (air is empty) with a default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.class_2680;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class Block {
    private class_2680 defaultState = new class_2680(this, Map.of());

    public class_2680 defaultBlockState() {
        return defaultState;
    }

    protected void registerDefaultState(BlockState state) {
        defaultState = (class_2680) state;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public boolean isSignalSource(BlockState state) {
        return false;
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }
}
