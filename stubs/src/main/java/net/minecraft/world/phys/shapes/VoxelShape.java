// Stand-in for Minecraft's VoxelShape: empty or the full cube, with a ray clip.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class VoxelShape {
    private final boolean full;

    VoxelShape(boolean full) {
        this.full = full;
    }

    /** Slab clip of the segment against the unit cube at pos; null when it misses. */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (!full) return null;
        double[] o = {from.x - pos.getX(), from.y - pos.getY(), from.z - pos.getZ()};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double tMin = 0, tMax = 1;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (o[i] < 0 || o[i] > 1) return null;
                continue;
            }
            double t1 = -o[i] / d[i], t2 = (1 - o[i]) / d[i];
            double near = Math.min(t1, t2), far = Math.max(t1, t2);
            if (near > tMin) {
                tMin = near;
                axis = i;
            }
            tMax = Math.min(tMax, far);
            if (tMin > tMax) return null;
        }
        if (axis < 0) return null; // starts inside
        return new BlockHitResult(from.lerp(to, tMin), false);
    }
}
