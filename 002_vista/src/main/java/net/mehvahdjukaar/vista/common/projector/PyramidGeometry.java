/*
 * Models a projector's light cone as a rectangular pyramid whose apex sits just outside the
 * block's front face and which reaches maxDepth blocks along the facing. The constructor first
 * records the non-air blocks in the cone slice by slice. It then casts a grid of rays that collide
 * only with those recorded blocks, storing how deep light reaches in each grid cell and along the
 * centre. Those stored depths drive rejection sampling of points inside the lit volume and the
 * size of the focused picture. Everything is computed once, so results reflect the world at
 * construction.
 */
package net.mehvahdjukaar.vista.common.projector;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class PyramidGeometry {
    public static final float LENS_NEAR = 0.05F;

    public final Vec3 origin;
    public final Vec3 forward;
    public final Vec3 up;
    public final Vec3 right;

    public final float fov;
    /**
     * Half-height of the cone per block of depth; a 40 degree fov gives about 0.364.
     */
    public final float tanHalfFov;
    public final float aspectRatio;
    public final float maxDepth;

    private final Matrix4fc lensRelativeToLensClip;

    /**
     * Non-air blocks met by the slice scan, keyed by position, in order from the nearest slice
     * outward.
     */
    private final Map<BlockPos, BlockState> shadowCasters = new LinkedHashMap<>();
    private final Vec3[] farCorners;

    private final int depthRaysCount;
    /**
     * Row-major grid of forward-axis depths, indexed i times depthRaysCount plus j, with i running
     * along right and j along up.
     */
    private final float[] depthRays;

    private final float centerDepth;

    public PyramidGeometry(Level level, BlockPos pos, FrontAndTop orientation, float fov, float aspectRatio,
                           float maxDepth, int depthRaysCount) {

        this.forward = Vec3.atLowerCornerOf(orientation.front().getNormal());
        this.up = Vec3.atLowerCornerOf(orientation.top().getNormal());
        // Forward and up are orthogonal axis normals, so right is also a unit world axis; the
        // slice scan and the bounding box rely on all three being axis-aligned.
        this.right = this.forward.cross(this.up);

        // An offset of 0.51 puts the apex just past the front face, outside the projector's own
        // block.
        this.origin = pos.getCenter().add(this.forward.scale(0.51));
        this.fov = fov;
        this.tanHalfFov = (float) Math.tan(fov * Mth.DEG_TO_RAD * 0.5f);
        this.aspectRatio = aspectRatio;
        this.maxDepth = maxDepth;

        this.lensRelativeToLensClip = calculateLensRelativeToLensClip();
        this.farCorners = calculateFarCorners();

        // Must run before any clip call, since ray traversal only stops at blocks recorded here.
        this.gatherShadowCasters(level, orientation);

        // Light rays
        this.depthRaysCount = depthRaysCount;
        this.depthRays = this.castLightDepths(level, depthRaysCount);
        // Depth of the surface hit by the central ray
        BlockHitResult mid = this.clip(level, 0, 0);
        this.centerDepth = mid.getType() == HitResult.Type.MISS
                ? maxDepth : (float) mid.getLocation().subtract(this.origin).dot(this.forward);
    }


    public Matrix4f getLensRelativeToLensClip() {
        // Returns a copy so callers can multiply into it without changing the cached matrix.
        return new Matrix4f(lensRelativeToLensClip);
    }

    private Matrix4f calculateLensRelativeToLensClip() {
        // Build world -> lens-relative-to-lens-clip matrix.
        // Basis columns are the lens axes; transposed they become the rows.
        // Origin is irrelevant for rays (w=0)

        Matrix3f basis = new Matrix3f(right.toVector3f(), up.toVector3f(), forward.toVector3f());
        // The transposed rows turn a world direction into its right, up and forward lens
        // components, which perspectiveLH then treats as x, y and left-handed depth.
        Matrix4f rotation = new Matrix4f(basis.transpose());

        // Pure perspective only; no translation (relative to lens)
        return new Matrix4f().perspectiveLH(fov * Mth.DEG_TO_RAD, aspectRatio, LENS_NEAR, maxDepth).mul(rotation);
    }

    private void gatherShadowCasters(Level level, FrontAndTop orientation) {
        Direction front = orientation.front();
        Direction top = orientation.top();
        Direction side = Direction.getNearest(this.right.x, this.right.y, this.right.z);

        BlockPos originPos = BlockPos.containing(this.origin);

        // Each slice spans the cone's width at its far side. With tan 0.364 and aspect 1, depth 0
        // gives a half-extent of floor(0.864)=0, a single block, and depth 4 gives floor(2.32)=2,
        // a 5 by 5 square.
        for (int depth = 0; depth < this.maxDepth; depth++) {
            BlockPos center = originPos.relative(front, depth);

            // Half-extents of the pyramid cross-section at the far side of this slice,
            // rounded to the nearest block.
            int halfW = Mth.floor(this.tanHalfFov * this.aspectRatio * (depth + 1) + 0.5);
            int halfH = Mth.floor(this.tanHalfFov * (depth + 1) + 0.5);

            BlockPos min = center.relative(side, -halfW).relative(top, -halfH);
            BlockPos max = center.relative(side, halfW).relative(top, halfH);

            // Scan the cross-section; stop once a slice blocks all light
            boolean blocksAllLight = scanSlice(level, min, max);
            if (blocksAllLight) {
                break;
            }
        }
    }

    private boolean scanSlice(Level level, BlockPos min, BlockPos max) {
        boolean allFull = true;
        // betweenClosed reuses one mutable position, hence immutable() before storing; blocks seen
        // again in a later slice just overwrite the same key.
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            BlockState state = level.getBlockState(p);
            if (!state.isAir()) this.shadowCasters.put(p.immutable(), state);
            if (!state.isCollisionShapeFullBlock(level, p)) allFull = false;
        }
        return allFull;
    }

    public Set<BlockPos> getShadowCasters() {
        return shadowCasters.keySet();
    }

    /**
     * u and v run from -1 to 1 across the cone's width and height. dir has a forward component of
     * 1, so `to` lands on the far plane at maxDepth along forward rather than at maxDepth along
     * the ray.
     */
    public BlockHitResult clip(BlockGetter level, float u, float v) {
        Vec3 dir = this.forward.add(this.right.scale(u * this.tanHalfFov * this.aspectRatio)).add(this.up.scale(v * this.tanHalfFov));

        Vec3 from = this.origin;
        Vec3 to = this.origin.add(dir.scale(this.maxDepth));

        // Blocks not in shadowCasters are passed through, so nothing outside the scanned slices
        // stops a ray. A miss is reported at the far end, facing back toward the apex.
        return BlockGetter.traverseBlocks(from, to, this, (pyramid, pos) -> {
            BlockState state = pyramid.shadowCasters.get(pos);
            if (state == null) return null;

            VoxelShape shape = state.getShape(level, pos);
            return level.clipWithInteractionOverride(from, to, pos, shape, state);
        }, (pyramid) -> {
            Vec3 back = from.subtract(to);
            return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
        });
    }

    private Vec3[] calculateFarCorners() {
        Vec3 far = this.origin.add(this.forward.scale(this.maxDepth));
        Vec3 x = this.right.scale(this.tanHalfFov * this.aspectRatio * this.maxDepth);
        Vec3 y = this.up.scale(this.tanHalfFov * this.maxDepth);
        return new Vec3[]{
                far.subtract(x).subtract(y),
                far.add(x).subtract(y),
                far.add(x).add(y),
                far.subtract(x).add(y)
        };
    }

    public Vec3[] getFarCorners() {
        return farCorners;
    }

    private float[] castLightDepths(Level level, int depthRaysCount) {
        float[] depths = new float[depthRaysCount * depthRaysCount];
        for (int i = 0; i < depthRaysCount; i++) {
            // These are cell centres: with 8 rays, i=0 gives -0.875 and i=7 gives 0.875, so no ray
            // runs exactly along a cone edge.
            float u = (i + 0.5f) / depthRaysCount * 2 - 1;
            for (int j = 0; j < depthRaysCount; j++) {
                float v = (j + 0.5f) / depthRaysCount * 2 - 1;
                BlockHitResult hit = this.clip(level, u, v);
                // Depth is the hit point's projection onto forward, not the ray length, so it
                // compares directly with the depth sampled in getRandomPointInside.
                depths[i * depthRaysCount + j] = hit.getType() == HitResult.Type.MISS
                        ? this.maxDepth : (float) hit.getLocation().subtract(this.origin).dot(this.forward);
            }
        }
        return depths;
    }

    // Uniform in fov space, then projected back
    @Nullable
    public Vec3 getRandomPointInside(RandomSource r) {
        float u = r.nextFloat() * 2 - 1;
        float v = r.nextFloat() * 2 - 1;
        // Cross-section area grows with depth squared, so taking the cube root of a uniform value
        // spreads points evenly by volume.
        float depth = this.maxDepth * (float) Math.cbrt(r.nextFloat());

        // nextFloat stays below 1, so the index is at most count minus 1. For example, u=0.3 with
        // 8 rays gives 1.3*0.5*8=5.2, which is cell 5. The whole cell is judged by its centre
        // ray's depth.
        int i = (int) ((u + 1) * 0.5f * depthRaysCount);
        int j = (int) ((v + 1) * 0.5f * depthRaysCount);

        if (depth > depthRays[i * depthRaysCount + j]) return null;

        float h = this.tanHalfFov * depth;

        return this.origin.add(this.forward.scale(depth))
                .add(this.right.scale(u * h * this.aspectRatio))
                .add(this.up.scale(v * h));
    }

    public float getCenterDepth() {
        return centerDepth;
    }

    public Vec2i getFocusedPictureSize() {
        // This is the cone's width at the central surface. A centre depth of 10 gives
        // h=2*0.364*10=7.28, rounded to 7 by 7 at aspect 1; the minimum of 1 keeps a very near hit
        // from producing an empty picture.
        float h = 2 * this.tanHalfFov * centerDepth;
        return new Vec2i(Math.max(1, Math.round(h * this.aspectRatio)), Math.max(1, Math.round(h)));
    }

    public AABB getContainingBoundingBox() {
        // Corners 0 and 2 are diagonal opposites and right and up are world axes, so the union of
        // the two apex boxes also covers corners 1 and 3.
        return new AABB(this.origin, farCorners[0]).minmax(new AABB(this.origin, farCorners[2]));
    }
}
