/*
 * Drives the projector block entity through Host and checks the PyramidGeometry it produces. A
 * projector at POS faces north and is powered and ticked. The tests then check where its lens sits
 * and which way it points, that its fov and range come from CommonConfigs, how far the beam
 * reaches, where dust appears, and how the pyramid moves with a turned Sable sub-level.
 * Host.start("sable") runs once, and each test builds its own fresh class_1937.
 */
package net.mehvahdjukaar.vista;

import dev.ryanhcode.sable.companion.SableCompanion;

import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.mehvahdjukaar.vista.configs.CommonConfigs;
import net.minecraft.class_1937;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProjectorTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @BeforeAll
    static void start() {
        Host.start("sable");
    }

    /**
     * Compares each component separately with a tolerance of 1e-5, so rounding in the geometry
     * maths does not fail the test.
     */
    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-5);
        assertEquals(y, v.y, 1e-5);
        assertEquals(z, v.z, 1e-5);
    }

    /**
     * Ticks once after powering, because the projection only exists after a powered tick; the
     * first test shows it is still null after an unpowered one.
     */
    private static ProjectorBlockEntity poweredProjectorFacingAWall(class_1937 level) {
        Host.wall(level, -8);
        ProjectorBlockEntity projector = Host.place(level, VistaMod.PROJECTOR.get(), POS, Host.NORTH);
        Host.power(level, POS, true);
        Host.tick(level, 1);
        return projector;
    }

    @Test
    void poweredProjectorBuildsItsPyramidFromTheConfigsAndDropsItUnpowered() {
        class_1937 level = new class_1937(true);
        ProjectorBlockEntity projector = Host.place(level, VistaMod.PROJECTOR.get(), POS, Host.NORTH);
        Host.tick(level, 1);
        assertNull(projector.getProjection());

        projector = poweredProjectorFacingAWall(level);
        PyramidGeometry p = projector.getProjection();
        // The lens is at the centre of the block in x and y, and 0.01 in front of its north face
        // at z 0.
        assertVec(0.5, 64.5, -0.01, p.origin);
        assertVec(0, 0, -1, p.forward);
        assertEquals(CommonConfigs.PROJECTOR_FOV.get(), p.fov, 1e-6);
        assertEquals(CommonConfigs.PROJECTOR_MAX_RANGE.get().floatValue(), p.maxDepth);
        // A depth of 6.99 puts the wall's face at z -7, the south side of the block row at -8:
        // -0.01 - (-7) = 6.99.
        assertEquals(6.99, p.getCenterDepth(), 1e-5);

        Host.power(level, POS, false);
        Host.tick(level, 1);
        assertNull(projector.getProjection());
    }

    @Test
    void pyramidIsRebuiltEveryTwentyTicksSoABlockInTheBeamChangesTheDepth() {
        class_1937 level = new class_1937(true);
        ProjectorBlockEntity projector = poweredProjectorFacingAWall(level);
        level.setBlockAndUpdate(new BlockPos(0, 64, -4), Blocks.STONE.defaultBlockState());
        while (level.getGameTime() % 20 != 19) Host.tick(level, 1);
        assertEquals(6.99, projector.getProjection().getCenterDepth(), 1e-5);
        Host.tick(level, 1);
        // After the rebuild the beam stops at the stone's south face, z -3: -0.01 - (-3) = 2.99.
        assertEquals(2.99, projector.getProjection().getCenterDepth(), 1e-5);
    }

    @Test
    void dustOnlyAppearsInFrontOfTheWall() {
        class_1937 level = new class_1937(true);
        poweredProjectorFacingAWall(level);
        Host.tick(level, 400);
        assertFalse(level.particles.isEmpty());
        // The bounds are the lens face at z 0 and the wall face at z -7 found above.
        assertTrue(level.particles.stream().allMatch(v -> v.z >= -7 && v.z <= 0), "dust behind the wall");
    }

    @Test
    void onASableSubLevelTheLensIsProjectedOutAndTurnedWithIt() {
        class_1937 level = new class_1937(true);
        SableCompanion.INSTANCE.addSubLevel(new SableCompanion.SubLevel(level, new AABB(100, 60, 100, 110, 70, 110),
                new SableCompanion.Pose(new Vec3(0, 90, 0), new Quaternionf().rotationY((float) Math.PI / 2))));
        BlockPos pos = new BlockPos(105, 65, 105);
        ProjectorBlockEntity projector = Host.place(level, VistaMod.PROJECTOR.get(), pos, Host.NORTH);
        Host.power(level, pos, true);
        Host.tick(level, 1);
        // Measured from the plot box's centre (105, 65, 105), the lens is at (0.5, 0.5, -0.01). A
        // quarter turn about Y maps (x, z) to (z, -x), giving (-0.01, 0.5, -0.5), and the pose
        // adds 90 to y. The forward vector (0, 0, -1) turns the same way into (-1, 0, 0).
        assertVec(-0.01, 90.5, -0.5, projector.getProjection().origin);
        assertVec(-1, 0, 0, projector.getProjection().forward);
    }
}
