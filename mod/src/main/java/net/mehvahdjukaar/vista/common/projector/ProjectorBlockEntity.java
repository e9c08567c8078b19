/*
 * Projector block entity: a single-block TV with a fixed 60x60 screen that casts its picture as a
 * pyramid. On client ticks while powered, it builds a PyramidGeometry from the lens position and
 * rotation and rebuilds it every 20 game ticks. It then spawns dust particles at random points
 * inside that pyramid. Losing power clears the pyramid, so getProjection returns null.
 */
package net.mehvahdjukaar.vista.common.projector;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.configs.CommonConfigs;
import net.mehvahdjukaar.vista.integration.sable.SableCompat;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_5000;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class ProjectorBlockEntity extends TVBlockEntity {

    /**
     * Side length of the depth-ray grid, so 8 x 8 = 64 rays bound the dust.
     */
    public static final int DUST_RAYS = 8;

    /**
     * Square, so the pyramid's aspect ratio passed below is 1.
     */
    public static final Vec2i SCREEN_PIXEL_SIZE = new Vec2i(60, 60);

    /**
     * Only set on the client side, and null while unpowered or before the first powered tick.
     */
    @Nullable
    private PyramidGeometry projection;

    public ProjectorBlockEntity(class_2338 pos, class_2680 blockState) {
        super(VistaMod.PROJECTOR_TILE.get(), pos, blockState);
    }

    @Nullable
    public PyramidGeometry getProjection() {
        return projection;
    }

    @Override
    public boolean isPowered() {
        return this.method_11010().method_11654(ProjectorBlock.POWERED);
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("block.vista.projector");
    }

    @Override
    public class_238 getScreenBlocksBox() {
        return new class_238(field_11867);
    }

    @Override
    public class_2338 getNearestScreenTile(class_243 playerSpeaker) {
        return this.field_11867;
    }

    @Override
    public Vec2i getScreenPixelSize() {
        return SCREEN_PIXEL_SIZE;
    }

    @Override
    public class_243 getSpeakerSourcePos() {
        return field_11867.method_46558();
    }

    public static void onTick(class_1937 world, class_2338 pos, class_2680 state, ProjectorBlockEntity tv) {
        TVBlockEntity.onTick(world, pos, state, tv);
        // Pyramid and particle work runs only on the client world.
        if (world.field_9236) {
            if (!state.method_11654(ProjectorBlock.POWERED)) {
                tv.projection = null;
                return;
            }
            // Rebuilding every 20 game ticks picks up block changes inside the pyramid without
            // recasting rays every tick.
            if (tv.projection == null || (world.method_8510() % 20 == 0)) {
                class_5000 orientation = state.method_11654(ProjectorBlock.ORIENTATION);
                // lens sits just outside the block's front face
                class_243 lensEye = pos.method_46558().method_43206(orientation.method_26426(), 0.51);
                // Converts both the eye and the lens rotation out of a Sable sub-level into world
                // space before the geometry uses them.
                lensEye = SableCompat.projectOutOfSubLevel(world, lensEye);
                var rotation = SableCompat.rotateOutOfSubLevel(world, pos, ProjectorBlock.getLensRotation(orientation));
                tv.projection = new PyramidGeometry(world, lensEye,
                        rotation,
                        CommonConfigs.PROJECTOR_FOV.get().floatValue(),
                        (float) SCREEN_PIXEL_SIZE.x() / SCREEN_PIXEL_SIZE.y(),
                        CommonConfigs.PROJECTOR_MAX_RANGE.get().intValue(),
                        DUST_RAYS
                );
            }
            if (tv.projection != null) {
                class_5819 r = world.field_9229;
                // Up to 19 attempts per tick; each attempt that getRandomPointInside rejects
                // (null) spawns nothing.
                for (int i = r.method_43048(20); i > 0; --i) {
                    var p = tv.projection.getRandomPointInside(r);
                    if (p != null) {
                        // Gaussian velocities scaled by 0.002 keep the dust nearly still.
                        world.method_8406(VistaMod.SUSPENDED_DUST.get(),
                                p.x, p.y, p.z,
                                r.method_43059() * 0.002, r.method_43059() * 0.002, r.method_43059() * 0.002);
                    }
                }
            }
        }
    }

}
