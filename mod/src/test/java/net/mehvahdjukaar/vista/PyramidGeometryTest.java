/*
 * Checks PyramidGeometry against a fixed scene that is rebuilt before each test: a stone wall
 * spanning x -10..10 and y 54..75 at z 4, a pebble in front of it and a block behind it. The
 * expected numbers follow from a 90 degree vertical field of view with width 1.5 times height. At
 * depth d the pyramid is therefore 2d tall and 3d wide.
 */
package net.mehvahdjukaar.vista;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.minecraft.class_1937;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A lens at a block centre looking south (+Z), 90 degrees wide, aspect 1.5, with a stone wall 4 blocks away.
 */
class PyramidGeometryTest {
    private static final Vec3 LENS = new Vec3(0.5, 64.5, 0.5);
    private static final BlockPos PEBBLE = new BlockPos(2, 64, 2), BEHIND = new BlockPos(0, 64, 6);
    private class_1937 level;
    private PyramidGeometry pyramid;

    @BeforeEach
    void build() {
        level = new class_1937(true);
        for (int x = -10; x <= 10; x++) for (int y = 54; y <= 75; y++) level.setBlockAndUpdate(new BlockPos(x, y, 4), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(PEBBLE, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(BEHIND, Blocks.STONE.defaultBlockState());
        pyramid = new PyramidGeometry(level, LENS, new Quaternionf(), 90, 1.5f, 16, 8);
    }

    @Test
    void shadowCastersComeNearestSliceFirstAndStopAtAFullSlice() {
        var casters = pyramid.getShadowCasters();
        assertEquals(PEBBLE, casters.iterator().next());
        assertTrue(casters.contains(new BlockPos(0, 64, 4)));
        // BEHIND at z 6 is never reached. At the wall, 3.5 deep, the pyramid is only 7 tall and
        // 10.5 wide, so the wall fills that whole slice.
        assertFalse(casters.contains(BEHIND));
    }

    @Test
    void containsOnlyBlocksInsideTheSidePlanes() {
        assertTrue(pyramid.contains(new BlockPos(0, 64, 10)));
        // The block centre (14.5, 64.5, 10.5) is 10 deep and 14 to the side, while half the width
        // at that depth is 15, so it is inside. At x 17 the offset of 17 is outside. At y 76 the
        // height is 12 against a half-height of 10. At z -3 the block is behind the lens.
        assertTrue(pyramid.contains(new BlockPos(14, 64, 10)));
        assertFalse(pyramid.contains(new BlockPos(17, 64, 10)));
        assertFalse(pyramid.contains(new BlockPos(0, 76, 10)));
        assertFalse(pyramid.contains(new BlockPos(0, 64, -3)));
    }

    @Test
    void centreDepthAndPictureSizeFollowTheWall() {
        // The wall's near face at z 4, minus the lens at 0.5.
        assertEquals(3.5, pyramid.getCenterDepth(), 1e-5);
        // At depth 3.5 the picture is 7 tall and 10.5 wide; the width is expected as 11.
        assertEquals(new Vec2i(11, 7), pyramid.getFocusedPictureSize());
        // with nothing in front the centre depth is the range
        assertEquals(16, new PyramidGeometry(new class_1937(true), LENS, new Quaternionf(), 90, 1.5f, 16, 8).getCenterDepth());
    }

    @Test
    void containingBoxHoldsTheLensAndTheFarPlane() {
        AABB box = pyramid.getContainingBoundingBox();
        assertEquals(0.5, box.minZ, 1e-5);
        assertEquals(16.5, box.maxZ, 1e-5);
        assertEquals(0.5 - 24, box.minX, 1e-5);
        // The far plane sits 16 deep, where the half-width is 16 * 1.5 = 24 and the half-height is
        // 16. The box runs from the lens at z 0.5 to z 16.5.
        assertEquals(64.5 + 16, box.maxY, 1e-5);
    }

    @Test
    void randomPointsNeverLieBehindTheSurfaceTheirRayHits() {
        // A fixed seed makes the 5000 draws the same on every run. Draws that return null are
        // skipped, but at least one must land, and none may pass the wall face at z 4.
        RandomSource random = RandomSource.create(7);
        int inside = 0;
        for (int i = 0; i < 5000; i++) {
            Vec3 p = pyramid.getRandomPointInside(random);
            if (p == null) continue;
            inside++;
            assertTrue(p.z <= 4, "behind the wall: " + p);
        }
        assertTrue(inside > 0);
    }
}
