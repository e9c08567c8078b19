/*
 * A horizontally facing TV block with a powered flag, whose screen faces the player placing it.
 * Any neighbour change reruns updatePower, which writes the state only when the redstone signal
 * actually differs. The block creates a TVBlockEntity and ticks it with TVBlockEntity.onTick.
 * ProjectorBlock reuses the POWERED property and updatePower.
 */
package net.mehvahdjukaar.vista.common.tv;

import net.mehvahdjukaar.vista.VistaMod;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public class TVBlock extends class_2383 implements EntityBlock {
    /**
     * Shared with ProjectorBlock, so updatePower works on both blocks.
     */
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public TVBlock(Properties properties) {
        super(properties);
        // Defaults to facing north and unpowered until placement sets both values.
        registerDefaultState(defaultBlockState().setValue(field_11177, class_2350.field_11043).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(field_11177, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The screen faces whoever places it.
        return defaultBlockState()
                .setValue(field_11177, class_2350.of(context.getHorizontalDirection().getOpposite()))
                .setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        updatePower(state, level, pos);
    }

    public static void updatePower(BlockState state, Level level, BlockPos pos) {
        boolean powered = level.hasNeighborSignal(pos);
        // Writing only on a change matters: setBlockAndUpdate notifies neighbours, and the call
        // that comes back here finds the values equal and stops.
        if (powered != state.getValue(POWERED)) {
            level.setBlockAndUpdate(pos, state.setValue(POWERED, powered));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TVBlockEntity(pos, state);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only this mod's TV type gets the ticker; any other type gets null.
        return type == VistaMod.TV_TILE.get() ? (BlockEntityTicker<T>) (BlockEntityTicker<TVBlockEntity>) TVBlockEntity::onTick : null;
    }
}
