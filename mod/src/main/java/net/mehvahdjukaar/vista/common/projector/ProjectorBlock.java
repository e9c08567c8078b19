/*
 * A directional projector block whose state stores an orientation (front and top) and a powered
 * flag. Placement sets the orientation from where the placer looks and the power from neighbouring
 * signals. Later power changes go through TVBlock.updatePower. getLensRotation turns that
 * orientation into a rotation for drawing the lens, and the ticker drives
 * ProjectorBlockEntity.onTick.
 */
package net.mehvahdjukaar.vista.common.projector;

import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.common.tv.TVBlock;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5000;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ProjectorBlock extends Block implements EntityBlock {
    /**
     * This is the same property object as the TV's, so TVBlock.updatePower can read and set it on
     * this block too.
     */
    public static final BooleanProperty POWERED = TVBlock.POWERED;
    public static final EnumProperty<class_5000> ORIENTATION = EnumProperty.create("orientation", class_5000.class);

    public ProjectorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(ORIENTATION, class_5000.NORTH_UP).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ORIENTATION, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The lens points where the placer looks; pointed up or down, the picture's top points away from them.
        Direction front = context.getNearestLookingDirection();
        // For example, placing while looking down makes the front face down and the top point
        // toward the placer's horizontal facing; a horizontal front always keeps the top up.
        Direction top = front.getAxis() == Direction.Axis.Y ? context.getHorizontalDirection() : Direction.UP;
        return defaultBlockState()
                .setValue(ORIENTATION, class_5000.method_26425(class_2350.of(front), class_2350.of(top)))
                .setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // The state changes only when the neighbour signal differs from the stored powered value.
        TVBlock.updatePower(state, level, pos);
    }

    /**
     * Turns +Z to the front face and +Y to the top face.
     */
    public static Quaternionf getLensRotation(class_5000 orientation) {
        Vector3f forward = normal(orientation.method_26426().direction());
        Vector3f up = normal(orientation.method_26427().direction());
        // The matrix columns are the images of the axes: +X goes to up × forward, +Y to up, and +Z
        // to forward. For a north front and up top, +X maps to (-1, 0, 0). Both vectors are unit
        // steps, as the normalized setter expects.
        return new Quaternionf().setFromNormalized(new Matrix3f(new Vector3f(up).cross(forward), up, forward));
    }

    private static Vector3f normal(Direction d) {
        return new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    @Override
    public ProjectorBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The casts pass the same objects under the constructor's parameter types.
        return new ProjectorBlockEntity((class_2338) pos, (class_2680) state);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Other block entity types get no ticker.
        return type == VistaMod.PROJECTOR_TILE.get() ?
                (BlockEntityTicker<T>) (BlockEntityTicker<ProjectorBlockEntity>) ProjectorBlockEntity::onTick : null;
    }
}
