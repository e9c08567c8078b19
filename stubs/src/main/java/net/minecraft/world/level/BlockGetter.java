// Stand-in for Minecraft's BlockGetter: block reads and the block-by-block ray walk.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    @Nullable
    default BlockHitResult clipWithInteractionOverride(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        return shape.clip(from, to, pos);
    }

    /** Visits every block the segment passes through, in order, until the tester returns non-null. */
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> tester, Function<C, T> onFail) {
        if (from.equals(to)) return onFail.apply(context);
        // Ends are not nudged here; Minecraft pulls both in slightly, so a segment ending exactly
        // on a block face skips the block beyond, which this loop visits when tNext equals 1.
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] p = {Mth.floor(o[0]), Mth.floor(o[1]), Mth.floor(o[2])};
        int[] step = new int[3];
        double[] tNext = new double[3], tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = (int) Math.signum(d[i]);
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
            tNext[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? p[i] + 1 - o[i] : o[i] - p[i]) * tDelta[i];
        }
        while (true) {
            T result = tester.apply(context, new BlockPos(p[0], p[1], p[2]));
            if (result != null) return result;
            int a = tNext[0] <= tNext[1] && tNext[0] <= tNext[2] ? 0 : tNext[1] <= tNext[2] ? 1 : 2;
            if (tNext[a] > 1) return onFail.apply(context);
            p[a] += step[a];
            tNext[a] += tDelta[a];
        }
    }
}
