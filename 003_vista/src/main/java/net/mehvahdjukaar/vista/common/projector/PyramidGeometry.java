package net.mehvahdjukaar.vista.common.projector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/**
 * A pyramidal frustum: an eye position, a rotation that defines where "forward" points
 * and which direction is "up", a FOV that opens the pyramid symmetrically on the
 * right/up axes, and a far-plane depth along the forward axis. Width/height come from
 * the FOV plus an aspect ratio.
 * <p>
 * On construction it gathers:
 * <ul>
 *   <li>the non-air blocks inside the pyramid, slice by slice, up to the first fully opaque slice;</li>
 *   <li>the depth at which each ray of a square grid hits one of those blocks, so particles can be
 *       bounded per ray;</li>
 *   <li>the depth at which the center ray hits ({@link #getCenterDepth}).</li>
 * </ul>
 */
public class PyramidGeometry {

    public static final float LENS_NEAR = 0.05f;

    public final class_243 origin;
    public final Quaternionfc rotation;
    // Orthonormal basis derived from the rotation.
    public final class_243 forward, up, right;
    public final float fov;
    public final float tanHalfFov; // precomputed tan(fov/2)
    public final float aspectRatio;
    public final float maxDepth;
    // Lens-relative side planes of the symmetric pyramid: {right, left, up, down}, with unit normals.
    private final Plane[] sides;
    // Lens-relative projection * view rotation, to be applied to (worldPos - origin).
    private final Matrix4fc lensRelativeToLensClip;
    // Non-air blocks inside the frustum, mapped to their states.
    private final Map<class_2338, class_2680> shadowCasters = new LinkedHashMap<>();
    // The four far-plane rectangle corners, precomputed once.
    private final class_243[] farCorners;
    private final int depthRaysCount;
    // Hit depth along forward per ray, depthRaysCount x depthRaysCount, indexed [i * depthRaysCount + j].
    private final float[] depthRays;
    // Depth (along forward) where the center ray (u = v = 0) hits a shadow caster; maxDepth when it misses.
    private final float centerDepth;

    /**
     * Rotation must be normalized.
     * "Forward" is +Z rotated by {@code rotation}, and "up" is +Y rotated by it,
     * so an identity rotation points forward along world +Z with world +Y up.
     */
    public PyramidGeometry(class_1937 level,
                           class_243 origin,
                           Quaternionfc rotation,
                           float fov,
                           float aspectRatio,
                           float maxDepth,
                           int depthRaysCount) {
        this.rotation = new Quaternionf(rotation); // defensive copy
        this.forward = new class_243(rotation.transform(new Vector3f(0, 0, 1)));
        this.up = new class_243(rotation.transform(new Vector3f(0, 1, 0)));
        // With an identity rotation this is (0,0,1) x (0,1,0) = (-1,0,0), which matches the
        // left-handed projection built below.
        this.right = forward.method_1036(up);
        this.origin = origin;
        this.fov = fov;
        // The FOV is in degrees and the constant converts it to radians. For example, a FOV of 90
        // gives tanHalfFov = 1.
        this.tanHalfFov = (float) Math.tan(fov * 0.017453292F * 0.5f);
        this.aspectRatio = aspectRatio;
        this.maxDepth = maxDepth;
        // The sides, the far corners and the basis must exist before gatherShadowCasters, which
        // uses contains() and crossSectionAt().
        this.sides = calculateSides();
        this.lensRelativeToLensClip = calculateLensRelativeToLensClip();
        this.farCorners = calculateFarCorners();
        // This must run before any clip() call, because clip() only hits blocks recorded here.
        gatherShadowCasters(level);

        this.depthRaysCount = depthRaysCount;
        this.depthRays = castLightDepths(level, depthRaysCount);
        var mid = clip(level, 0, 0);
        // Depth is the hit offset projected on forward, not the straight-line distance. A miss
        // counts as maxDepth.
        this.centerDepth = mid.method_17783() == class_239.class_240.field_1333 ? maxDepth
                : (float) mid.method_17784().method_1020(origin).method_1026(forward);
    }

    /**
     * The lens-relative view-projection, to be applied to {@code (worldPos - origin)}.
     * Returns a copy.
     */
    public Matrix4f getLensRelativeToLensClip() {
        return new Matrix4f(lensRelativeToLensClip);
    }

    private Matrix4f calculateLensRelativeToLensClip() {
        // A basis is a rotation whose inverse is its transpose: columns = right/up/forward.
        Matrix3f basis = new Matrix3f(
                (float) right.field_1352, (float) right.field_1351, (float) right.field_1350,
                (float) up.field_1352, (float) up.field_1351, (float) up.field_1350,
                (float) forward.field_1352, (float) forward.field_1351, (float) forward.field_1350);
        // A rotation's transpose is its inverse, so this maps a world offset onto the lens
        // right/up/forward axes.
        Matrix4f view = new Matrix4f(basis.transpose());
        // A left-handed projection keeps +Z (forward) as the viewing direction, with LENS_NEAR and
        // maxDepth as the clip range.
        return new Matrix4f().perspectiveLH(fov * 0.017453292F, aspectRatio, LENS_NEAR, maxDepth).mul(view);
    }

    private void gatherShadowCasters(class_1937 level) {
        forEachSlice(slice -> {
            // stop at the first slice where every block is fully solid
            boolean blocksAllLight = true;
            for (class_2338 pos : slice) {
                class_2680 state = level.method_8320(pos);
                // The blocks of the stopping slice are still recorded, because put() happens
                // before the slice result is returned.
                if (!state.method_26215()) shadowCasters.put(pos, state);
                if (blocksAllLight && !state.method_26234(level, pos)) blocksAllLight = false;
            }
            return !blocksAllLight;
        });
    }

    public Set<class_2338> getShadowCasters() {
        // This is a live view in insertion order, so the nearest slices come first.
        return shadowCasters.keySet();
    }

    public class_3965 clip(class_1922 level, float u, float v) {
        // u and v in [-1, 1] reach the pyramid edges: u = 1 runs along the right side plane.
        class_243 dir = forward.method_1019(right.method_1021(u * tanHalfFov * aspectRatio))
                .method_1019(up.method_1021(v * tanHalfFov));
        class_243 from = origin;
        // dir has a forward component of exactly 1, so the end point always lies on the far plane
        // at maxDepth.
        class_243 to = origin.method_1019(dir.method_1021(maxDepth));
        return class_1922.method_17744(from, to, this,
                (pyramid, pos) -> {
                    // Positions that are not shadow casters are passed through, so blocks beyond
                    // the first fully opaque slice are never hit.
                    var state = pyramid.shadowCasters.get(pos);
                    if (state == null) return null;
                    class_265 shape = state.method_26218(level, pos);
                    return level.method_17745(from, to, pos, shape, state);
                },
                pyramid -> {
                    class_243 d = from.method_1020(to);
                    return class_3965.method_17778(to, class_2350.method_10142(d.field_1352, d.field_1351, d.field_1350),
                            class_2338.method_49638(to));
                });
    }

    private class_243[] calculateFarCorners() {
        class_243 far = origin.method_1019(forward.method_1021(maxDepth));
        class_243 x = right.method_1021(tanHalfFov * aspectRatio * maxDepth);
        class_243 y = up.method_1021(tanHalfFov * maxDepth);
        // The corners run around the rectangle: (-x,-y), (+x,-y), (+x,+y), (-x,+y).
        return new class_243[]{
                far.method_1020(x).method_1020(y),
                far.method_1019(x).method_1020(y),
                far.method_1019(x).method_1019(y),
                far.method_1020(x).method_1019(y)
        };
    }

    private Plane[] calculateSides() {
        // Each normal is perpendicular to its side face. For example, at depth d the right edge
        // has right = d*tan*aspect and forward = d, so its dot product is 0.
        class_243 diagW = forward.method_1021(tanHalfFov * aspectRatio);
        class_243 diagH = forward.method_1021(tanHalfFov);
        return new Plane[]{
                Plane.of(right.method_1020(diagW)),
                Plane.of(right.method_22882().method_1020(diagW)),
                Plane.of(up.method_1020(diagH)),
                Plane.of(up.method_22882().method_1020(diagH))
        };
    }

    public class_243[] getFarCorners() {
        return farCorners;
    }

    private float[] castLightDepths(class_1937 level, int depthRaysCount) {
        float[] depths = new float[depthRaysCount * depthRaysCount];
        // One ray through the center of each grid cell; depth is measured along forward.
        for (int i = 0; i < depthRaysCount; i++) {
            // Each ray goes through a cell center. With 8 rays, i = 0 gives u = -0.875.
            float u = ((i + 0.5f) / depthRaysCount) * 2 - 1;
            for (int j = 0; j < depthRaysCount; j++) {
                float v = ((j + 0.5f) / depthRaysCount) * 2 - 1;
                class_3965 hit = clip(level, u, v);
                depths[i * depthRaysCount + j] = hit.method_17783() == class_239.class_240.field_1333 ? maxDepth
                        : (float) hit.method_17784().method_1020(origin).method_1026(forward);
            }
        }
        return depths;
    }

    /**
     * @return a uniformly distributed random point inside the pyramidal volume, or null if the sampled
     * point lies behind the hit depth of its ray
     */
    @Nullable
    public class_243 getRandomPointInside(class_5819 random) {
        float u = random.method_43057() * 2 - 1; //-1,1
        float v = random.method_43057() * 2 - 1;
        // The volume up to depth d grows with d^3, so the cube root of a uniform value is uniform
        // in volume. For example, 0.125 gives half of maxDepth.
        float depth = maxDepth * (float) Math.cbrt(random.method_43057()); // cube root -> uniform in volume

        // reject points deeper than the hit depth of the ray covering (u, v)
        int i = (int) (((u + 1) * 0.5f) * depthRaysCount);
        int j = (int) (((v + 1) * 0.5f) * depthRaysCount);
        if (depth > depthRays[i * depthRaysCount + j]) return null;

        float h = tanHalfFov * depth;
        return origin.method_1019(forward.method_1021(depth))
                .method_1019(right.method_1021(u * h * aspectRatio))
                .method_1019(up.method_1021(v * h));
    }

    public float getCenterDepth() {
        return centerDepth;
    }

    /**
     * @return the picture size in blocks at the depth where the center ray hits, at least 1x1
     */
    public Vec2i getFocusedPictureSize() {
        // For example, with tanHalfFov 1, centerDepth 3 and aspect 1, this gives 6x6. A hit right
        // at the lens still yields 1x1.
        float h = 2 * tanHalfFov * centerDepth;
        return new Vec2i(Math.max(1, Math.round(h * aspectRatio)), Math.max(1, Math.round(h)));
    }

    /**
     * Axis-aligned box bounding the whole pyramidal frustum (origin included): the box of the
     * origin point and the far-plane cross-section covers the entire frustum.
     */
    public class_238 getContainingBoundingBox() {
        // The pyramid is the hull of the origin and the far rectangle, so the box of both contains
        // it.
        return crossSectionAt(maxDepth).method_991(new class_238(origin, origin));
    }

    /**
     * Visits the block positions inside the pyramid, grouped into depth slices perpendicular
     * to {@link #forward} (slice {@code k} holds the blocks whose center depth is in
     * {@code [k - 0.5, k + 0.5]}). Empty slices are skipped; the list is reused between slices.
     *
     * @param visitor called with each non-empty slice, nearest first; return {@code false} to stop
     */
    public void forEachSlice(Predicate<List<class_2338>> visitor) {
        // Work in a copy where the dominant forward axis is swapped onto Z, so each (u, v)
        // column is walked along w.
        class_2350 forwardDir = class_2350.method_58251(forward);
        class_2350.class_2351 forwardAxis = forwardDir.method_10166();
        class_243 columnForward = swapZWith(forwardAxis, forward);
        class_243 columnOrigin = swapZWith(forwardAxis, origin);
        List<class_2338> blocks = new ArrayList<>();
        // Slices run from 0 through maxDepth + 1. For example, maxDepth 16 visits slices 0 to 17.
        for (int slice = 0; slice <= maxDepth + 1; slice++) {
            double sliceNear = slice - 0.5;
            double sliceFar = slice + 0.5;
            // bound the slice by the cross-sections at both of its ends, inflated by a margin
            class_238 bounds = crossSectionAt(Math.max(0, sliceNear)).method_991(crossSectionAt(sliceFar)).method_1014(1.5);
            class_243 min = swapZWith(forwardAxis, bounds.method_61125());
            class_243 max = swapZWith(forwardAxis, bounds.method_61126());
            blocks.clear();
            for (int u = class_3532.method_15357(min.field_1352); u <= class_3532.method_15357(max.field_1352); u++) {
                for (int v = class_3532.method_15357(min.field_1351); v <= class_3532.method_15357(max.field_1351); v++) {
                    // depth of the column's block center at w = 0; each step in w adds columnForward.z
                    class_243 base = new class_243(u + 0.5, v + 0.5, 0.5);
                    double baseDepth = base.method_1020(columnOrigin).method_1026(columnForward);
                    // columnForward.z is the dominant component of a unit vector, so its magnitude
                    // is at least 1/sqrt(3) and never zero.
                    double wLow = (sliceNear - baseDepth) / columnForward.field_1350;
                    double wHigh = (sliceFar - baseDepth) / columnForward.field_1350;
                    // min and max are taken because columnForward.z can be negative, which swaps
                    // wLow and wHigh.
                    int minW = class_3532.method_15384(Math.min(wLow, wHigh));
                    int maxW = class_3532.method_15357(Math.max(wLow, wHigh));
                    for (int w = minW; w <= maxW; w++) {
                        class_2338 pos = swapZWith(forwardAxis, new class_2338(u, v, w));
                        // The slice box is only a coarse bound, so every candidate is tested
                        // against the side planes.
                        if (contains(pos)) {
                            blocks.add(pos);
                        }
                    }
                }
            }
            // The same list is cleared for the next slice, so a visitor must not keep a reference
            // to it.
            if (!blocks.isEmpty() && !visitor.test(blocks)) break;
        }
    }

    public boolean contains(class_2338 pos) {
        class_243 p = pos.method_46558().method_1020(origin);
        for (Plane s : sides) {
            if (s.isOutside(p)) return false;
        }
        return true;
    }

    private class_238 crossSectionAt(double depth) {
        double halfW = tanHalfFov * aspectRatio * depth;
        double halfH = tanHalfFov * depth;
        // Exact projection of an oriented cross-section: per world axis, each of right (+/- halfW)
        // and up (+/- halfH) offsets the center by its own component -> summed absolute extents.
        return class_238.method_30048(origin.method_1019(forward.method_1021(depth)),
                2 * (Math.abs(right.field_1352) * halfW + Math.abs(up.field_1352) * halfH),
                2 * (Math.abs(right.field_1351) * halfW + Math.abs(up.field_1351) * halfH),
                2 * (Math.abs(right.field_1350) * halfW + Math.abs(up.field_1350) * halfH));
    }

    // Swaps the z component with the one the axis names (x-axis -> swap z/x, y-axis -> swap z/y).
    // It only permutes components, so applying it twice gives back the input.
    private static class_243 swapZWith(class_2350.class_2351 axis, class_243 v) {
        return switch (axis) {
            case field_11048 -> new class_243(v.field_1350, v.field_1351, v.field_1352);
            case field_11052 -> new class_243(v.field_1352, v.field_1350, v.field_1351);
            case field_11051 -> v;
        };
    }

    private static class_2338 swapZWith(class_2350.class_2351 axis, class_2338 p) {
        // Going through the block center and flooring returns the same integer coordinates, only
        // permuted.
        return class_2338.method_49638(swapZWith(axis, p.method_46558()));
    }

    private record Plane(double nx, double ny, double nz) {

        private static Plane of(class_243 normal) {
            var n = normal.method_1029();
            return new Plane(n.field_1352, n.field_1351, n.field_1350);
        }

        private boolean isOutside(double x, double y, double z) {
            // A point counts as outside only when it lies more than 1 block past the plane, so
            // blocks whose centers are just outside a side are kept.
            return nx * x + ny * y + nz * z > 1;
        }

        private boolean isOutside(class_243 v) {
            return isOutside(v.field_1352, v.field_1351, v.field_1350);
        }
    }

}
