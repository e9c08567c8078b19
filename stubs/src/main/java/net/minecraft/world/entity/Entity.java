// Stand-in for Minecraft's Entity: position, rotation, box and view vector.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    public float yRotO;
    private boolean invisible;

    /**
     * The level is dropped here; Minecraft's entity keeps it.
     */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * The partial tick is ignored here; Minecraft blends the previous and current position by it.
     */
    public Vec3 getPosition(float partialTick) {
        return position;
    }

    public Vec3 getEyePosition() {
        return position.add(0, type.height() * 0.85, 0);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** Level, since pitch is not modelled: yaw 0 looks south (+z), 90 west. */
    public Vec3 getViewVector(float partialTick) {
        float yaw = -yRot * Mth.DEG_TO_RAD;
        return new Vec3(Math.sin(yaw), 0, Math.cos(yaw));
    }

    public AABB getBoundingBox() {
        double w = type.width() / 2;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + type.height(), position.z + w);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
