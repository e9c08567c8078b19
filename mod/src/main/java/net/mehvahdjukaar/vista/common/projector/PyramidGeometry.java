/*
 * Models a projector's light volume as a pyramid with its apex at origin. The pyramid is oriented
 * by a rotation, spread by a vertical field of view and aspect ratio, and cut off at maxDepth. The
 * constructor builds the side planes first. It then walks the pyramid slice by slice to record
 * non-air blocks as shadow casters, and only then ray-casts a grid of depth samples against those
 * recorded blocks. Later queries use that snapshot rather than the live world: clip sees only
 * recorded blocks, and random sampling rejects points behind the sampled depth.
 */
package net.mehvahdjukaar.vista.common.projector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class PyramidGeometry {

    /**
     * Side plane through the apex, kept as a unit normal pointing out of the pyramid; because the
     * plane passes through origin, points must be given relative to origin.
     */
    private record Plane(double nx, double ny, double nz) {
        private static Plane of(Vec3 normal) {
            Vec3 n = normal.normalize();
            return new Plane(n.x, n.y, n.z);
        }

        /**
         * The dot product is the signed distance past the plane; only points more than one unit
         * beyond it count as outside, so blocks whose centers lie just past an edge are still
         * kept.
         */
        private boolean isOutside(double x, double y, double z) {
            return x * nx + y * ny + z * nz > 1;
        }

        private boolean isOutside(Vec3 v) {
            return isOutside(v.x, v.y, v.z);
        }
    }

    public static final float LENS_NEAR = 0.05f;

    public final Vec3 origin;
    public final Quaternionfc rotation;
    public final Vec3 forward, up, right; // direction, not position
    public final float fov;
    public final float tanHalfFov;
    public final float aspectRatio;
    public final float maxDepth;

    private final Plane[] sides;
    private final Matrix4fc lensRelativeToLensClip;
    /**
     * Non-air blocks inside the pyramid, kept in the order the slices were visited; clip tests
     * only these.
     */
    private final Map<BlockPos, BlockState> shadowCasters = new LinkedHashMap<>();

    private final Vec3[] farCorners;
    private final int depthRaysCount;
    /**
     * Forward depth of the first hit for each of depthRaysCount × depthRaysCount rays, indexed i *
     * count + j, with i along right and j along up.
     */
    private final float[] depthRays;
    /**
     * Forward depth of the hit along the central ray, or maxDepth when that ray hits nothing.
     */
    private final float centerDepth;

    public PyramidGeometry(Level level, Vec3 origin, Quaternionfc rotation, float fov, float aspectRatio, float maxDepth, int depthRaysCount) {
        this.rotation = new Quaternionf(rotation);
        this.forward = new Vec3(rotation.transform(new Vector3f(0, 0, 1)));
        this.up = new Vec3(rotation.transform(new Vector3f(0, 1, 0)));
        this.right = forward.cross(up);
        this.origin = origin;
        this.fov = fov;
        this.tanHalfFov = (float) Math.tan(fov * Mth.DEG_TO_RAD * 0.5f);
        this.aspectRatio = aspectRatio;
        this.maxDepth = maxDepth;

        // Order matters here: contains reads sides during slicing, and shadowCasters must be
        // filled before any clip call, or every ray would miss.
        this.sides = calculateSides();
        this.lensRelativeToLensClip = calculateLensRelativeToLensClip();
        this.farCorners = calculateFarCorners();
        this.gatherShadowCasters(level);
        this.depthRaysCount = depthRaysCount;
        this.depthRays = castLightDepths(level, depthRaysCount);
        var mid = clip(level, 0, 0);
        this.centerDepth = mid.getType() == HitResult.Type.MISS ? maxDepth :
            ((float) mid.getLocation().subtract(origin).dot(forward));
    }

    public Matrix4f getLensRelativeToLensClip() {
        return new Matrix4f(lensRelativeToLensClip);
    }

    /**
     * The columns of basis are right, up and forward, so its transpose maps world vectors into
     * lens space; the result has no translation, so inputs must already be relative to origin.
     */
    private Matrix4f calculateLensRelativeToLensClip() {
        // right * local.x + up * local.y + forward * local.z = world
        //=> local.x = right * world; local.y = up * world; local.z = forward * world
        var basis = new Matrix3f(
            right.toVector3f(),
            up.toVector3f(),
            forward.toVector3f()
        );

        // eye at origin, views along +Z, +X right, +Y up
        var rotation = new Matrix4f(basis.transpose());

        // Left-handed perspective, matching the +Z view direction that the rotation sets up.
        return new Matrix4f()
            .perspectiveLH(fov * Mth.DEG_TO_RAD, aspectRatio, LENS_NEAR, maxDepth)
            .mul(rotation);
    }

    /**
     * Stops after the first slice whose blocks all have full-block collision shapes, since light
     * cannot pass it; the blocks of that slice are still recorded.
     */
    private void gatherShadowCasters(Level level) {
        forEachSlice(poses -> {
            boolean foundAllSolidBlocks = true;
            for (var pos : poses) {
                var state = level.getBlockState(pos);
                if (!state.isAir()) {
                    this.shadowCasters.put(pos, state);
                }
                if (foundAllSolidBlocks && !state.isCollisionShapeFullBlock(level, pos)) {
                    foundAllSolidBlocks = false;
                }
            }

            return !foundAllSolidBlocks;
        });
    }

    public Set<BlockPos> getShadowCasters() {
        return shadowCasters.keySet();
    }

    /**
     * u and v run from -1 to 1 across the far rectangle; for example, u = 1, v = 0 aims at the
     * middle of its right edge.
     */
    public BlockHitResult clip(BlockGetter level, float u, float v) {
        var dir = this.forward
            .add(this.right.scale(u * this.tanHalfFov * this.aspectRatio))
            .add(this.up.scale(v * this.tanHalfFov));
        var from = this.origin;
        // dir is not unit length, so the forward component of the segment is always maxDepth,
        // while off-center rays run longer.
        var to = this.origin.add(dir.scale(this.maxDepth));
        return BlockGetter.traverseBlocks(from, to, this,
            (pyramid, pos) -> {
                // Blocks not recorded during slicing are passed through, even if the world has
                // something there.
                var state = pyramid.shadowCasters.get(pos);
                if (state == null) return null;
                var shape = state.getShape(level, pos);
                return level.clipWithInteractionOverride(from, to, pos, shape, state);
            },
            pyramid -> {
                // On a miss the result sits at the end of the segment, facing back toward the
                // origin.
                var back = from.subtract(to);
                return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
            });
    }

    private Vec3[] calculateFarCorners() {
        return cornersAround(this.origin.add(this.forward.scale(this.maxDepth)),
            this.tanHalfFov * this.aspectRatio * this.maxDepth,
            this.tanHalfFov * this.maxDepth);
    }

    /**
     * Corners come in the order -right -up, +right -up, +right +up, -right +up, going around the
     * rectangle.
     */
    public Vec3[] cornersAround(Vec3 center, double halfW, double halfH) {
        var x = this.right.scale(halfW);
        var y = this.up.scale(halfH);
        return new Vec3[]{
            center.subtract(x).subtract(y),
            center.add(x).subtract(y),
            center.add(x).add(y),
            center.subtract(x).add(y)
        };
    }

    /**
     * Each normal is the edge direction minus forward times the edge slope; for the right side, a
     * point at depth d and lateral offset x gives x - d·tanHalfFov·aspectRatio before normalizing,
     * which is positive only past the edge.
     */
    private Plane[] calculateSides() {
        var diagW = this.forward.scale(this.tanHalfFov * this.aspectRatio);
        var diagH = this.forward.scale(this.tanHalfFov);
        return new Plane[]{
            Plane.of(this.right.subtract(diagW)),
            Plane.of(this.right.reverse().subtract(diagW)),
            Plane.of(this.up.subtract(diagH)),
            Plane.of(this.up.reverse().subtract(diagH))
        };
    }

    public Vec3[] getFarCorners() {
        return this.farCorners;
    }

    private float[] castLightDepths(Level level, int depthRaysCount) {
        float[] depths = new float[depthRaysCount * depthRaysCount];
        for (int i = 0; i < depthRaysCount; i++) {
            // Samples cell centers: with 4 rays, u takes -0.75, -0.25, 0.25 and 0.75.
            float u = ((i + 0.5f) / depthRaysCount) * 2 - 1;
            for (int j = 0; j < depthRaysCount; j++) {
                float v = ((j + 0.5f) / depthRaysCount) * 2 - 1;
                var hit = clip(level, u, v);
                depths[i * depthRaysCount + j] = hit.getType() == HitResult.Type.MISS ? maxDepth :
                    ((float) hit.getLocation().subtract(origin).dot(forward));
            }
        }
        return depths;
    }

    @Nullable
    public Vec3 getRandomPointInside(RandomSource r) {
        float u = r.nextFloat() * 2 - 1;
        float v = r.nextFloat() * 2 - 1;
        // The cube root of a uniform number gives depths whose density rises with depth squared,
        // matching the growth of cross-section area, so points spread evenly through the volume.
        float depth = maxDepth * ((float) Math.cbrt(r.nextFloat()));
        // Picks the depth-grid cell that the point's direction falls in; with 4 rays, u = 0.3
        // gives 1.3 × 0.5 × 4 = 2.6, so cell 2.
        int i = (int) ((u + 1) * 0.5f * this.depthRaysCount);
        int j = (int) ((v + 1) * 0.5f * this.depthRaysCount);
        // Points behind the first obstruction in their cell are rejected, so callers must handle
        // null.
        if (depth > this.depthRays[i * this.depthRaysCount + j]) {
            return null;
        }

        float h = this.tanHalfFov * depth;
        return this.origin
            .add(this.forward.scale(depth))
            .add(this.right.scale(u * h * this.aspectRatio))
            .add(this.up.scale(v * h));
    }

    public float getCenterDepth() {
        return this.centerDepth;
    }

    public Vec2i getFocusedPictureSize() {
        // Picture height is the cross-section height at centerDepth; fov 90 gives tanHalfFov 1, so
        // a centerDepth of 3 with aspect 1.5 yields 9 by 6, and the size never drops below 1 by 1.
        float h = 2 * tanHalfFov * centerDepth;
        return new Vec2i(Math.max(1, Math.round(h * aspectRatio)), Math.max(1, Math.round(h)));
    }

    public AABB getContainingBoundingBox() {
        // The pyramid is the hull of its apex and far rectangle, so the box of the far
        // cross-section, widened to include origin, encloses it.
        return crossSectionAt(maxDepth).minmax(new AABB(origin, origin));
    }

    /**
     * Visits blocks inside the pyramid, grouped by the forward depth of their centers into unit
     * slices around each integer; empty slices are skipped, and the walk ends once the visitor
     * returns false.
     */
    public void forEachSlice(Predicate<List<BlockPos>> visitor) {
        var forwardDir = Direction.getNearest(forward);
        var forwardAxis = forwardDir.getAxis();
        // make z the forward axis and iterate through the x and y axis
        var columnForward = swapZWith(forwardAxis, forward);
        var columnOrigin = swapZWith(forwardAxis, origin);
        var poses = new ArrayList<BlockPos>();
        successive_depth:
        for (int slice = 0; slice <= maxDepth + 1; slice++) {
            double sliceNear = slice - 0.5, sliceFar = slice + 0.5;
            // Box covering the near and far cross-sections of the slice, inflated to catch blocks
            // that straddle its boundary.
            var bounds = crossSectionAt(Math.max(0, sliceNear)).minmax(crossSectionAt(sliceFar)).inflate(1.5);
            var min = swapZWith(forwardAxis, bounds.getMinPosition());
            var max = swapZWith(forwardAxis, bounds.getMaxPosition());
            poses.clear();

            for (int z, x = Mth.floor(min.x); x <= Mth.floor(max.x); x++) {
                for (int y = Mth.floor(min.y); y <= Mth.floor(max.y); y++) {
                    var baseCenter = new Vec3(x + 0.5, y + 0.5, 0.5D);
                    // baseDepth is the forward depth of the center of the block at column z = 0,
                    // so a block at z has depth baseDepth + z * columnForward.z.
                    double baseDepth = baseCenter.subtract(columnOrigin).dot(columnForward); // 0.5 since z would be 0 here

                    // Solves that relation for the slice bounds; columnForward.z is never zero
                    // because z is the axis nearest forward, and taking min and max handles a
                    // negative component.
                    double zAtNear = (sliceNear - baseDepth) / columnForward.z;
                    double zAtFar = (sliceFar - baseDepth) / columnForward.z;

                    // Both bounds are inclusive, so a center lying exactly on a half-integer depth
                    // can fall into two adjacent slices.
                    int minZ = Mth.ceil(Math.min(zAtNear, zAtFar));
                    int maxZ = Mth.floor(Math.max(zAtNear, zAtFar));

                    for (z = minZ; z <= maxZ; z++) {
                        var pos = swapZWith(forwardAxis, new BlockPos(x, y, z));
                        if (contains(pos)) {
                            poses.add(pos);
                        }
                    }
                }
            }

            // The same list object is reused for every slice, so a visitor must not keep it.
            if (!poses.isEmpty() && !visitor.test(poses)) break successive_depth;
        }
    }


    /**
     * Checks only the four side planes against the block center, not depth; forEachSlice limits
     * depth through its slice range.
     */
    public boolean contains(BlockPos pos) {
        var p = pos.getCenter().subtract(origin);
        for (var s : sides) {
            if (s.isOutside(p)) return false;
        }
        return true;
    }

    // axis-aligned box enclosing the pyramid's cross-section at the given depth
    private AABB crossSectionAt(double depth) {
        // Each world-axis half-extent is the sum of the rectangle's half edges projected onto that
        // axis; at depth 0 the box collapses to the point origin.
        double halfW = tanHalfFov * aspectRatio * depth;
        double halfH = tanHalfFov * depth;
        return AABB.ofSize(
            origin.add(forward.scale(depth)),
            2 * (Math.abs(right.x) * halfW + Math.abs(up.x) * halfH),
            2 * (Math.abs(right.y) * halfW + Math.abs(up.y) * halfH),
            2 * (Math.abs(right.z) * halfW + Math.abs(up.z) * halfH));
    }

    /**
     * Swapping z with the chosen axis is its own inverse, so the same helper maps world vectors
     * into column space and maps column block positions back to world space.
     */
    private static Vec3 swapZWith(Direction.Axis axis, Vec3 v) {
        return switch (axis) {
            case X -> new Vec3(v.z, v.y, v.x);
            case Y -> new Vec3(v.x, v.z, v.y);
            case Z -> v;
        };
    }

    /**
     * Works through the block center, so rounding back with containing lands on the swapped block.
     */
    private static BlockPos swapZWith(Direction.Axis axis, BlockPos p) {
        return BlockPos.containing(swapZWith(axis, p.getCenter()));
    }
}
