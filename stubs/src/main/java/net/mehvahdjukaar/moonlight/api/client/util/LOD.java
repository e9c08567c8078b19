// Stand-in for Moonlight's LOD: how far the camera is from a block entity, and whether it sees a face's front.
package net.mehvahdjukaar.moonlight.api.client.util;

import net.minecraft.class_2350;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class LOD {
    public static final double MEDIUM_DISTANCE = 32, FAR_DISTANCE = 64;
    private final Vec3 camera, center;

    private LOD(Vec3 camera, Vec3 center) {
        this.camera = camera;
        this.center = center;
    }

    public static LOD at(BlockEntity be) {
        return new LOD(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition(), be.getBlockPos().getCenter());
    }

    public boolean within(double distance) {
        return camera.distanceTo(center) < distance;
    }

    public boolean isMedium() {
        return within(MEDIUM_DISTANCE);
    }

    public boolean isFar() {
        return within(FAR_DISTANCE);
    }

    /** True when the camera is behind the plane at offset along the face's normal (no view frustum here). */
    public boolean isPlaneCulled(class_2350 face, float offset, float size, float margin) {
        Direction d = face.direction();
        Vec3 normal = new Vec3(d.getStepX(), d.getStepY(), d.getStepZ());
        return camera.subtract(center.add(normal.scale(offset))).dot(normal) < margin;
    }
}
