// Stand-in for Sable Companion: sub-levels whose plot of blocks is placed in the world by a pose.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();
    private final List<SubLevel> subLevels = new ArrayList<>();

    public void addSubLevel(SubLevel subLevel) {
        subLevels.add(subLevel);
    }

    @Nullable
    public SubLevel getContaining(Level level, BlockPos pos) {
        return getContaining(level, pos.getCenter());
    }

    @Nullable
    private SubLevel getContaining(Level level, Vec3 v) {
        for (SubLevel s : subLevels) {
            if (s.level() == level && s.plot().inflate(1.0E-7).intersects(new AABB(v, v))) return s;
        }
        return null;
    }

    /** A point in a sub-level's plot, turned and moved to where the sub-level stands; any other point as it is. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 v) {
        SubLevel s = getContaining(level, v);
        if (s == null) return v;
        Vector3f local = v.subtract(s.plot().getCenter()).toVector3f();
        return s.logicalPose().position().add(new Vec3(s.logicalPose().orientation().transform(local)));
    }

    public record SubLevel(Level level, AABB plot, Pose logicalPose) {
    }

    public record Pose(Vec3 position, Quaternionfc orientation) {
    }
}
