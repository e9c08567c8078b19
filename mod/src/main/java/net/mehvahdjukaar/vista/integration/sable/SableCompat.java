/*
 * Each method first checks whether Sable is loaded and returns its input untouched if not, so
 * Sable's companion API is only called with the mod present.
 */
package net.mehvahdjukaar.vista.integration.sable;

import dev.ryanhcode.sable.companion.SableCompanion;

import net.mehvahdjukaar.vista.integration.CompatHandler;
import net.minecraft.class_243;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;

/**
 * Blocks on a Sable sub-level sit in a plot; these map their points and rotations to where the sub-level stands.
 */
public class SableCompat {

    public static class_243 projectOutOfSubLevel(Level level, class_243 pos) {
        if (!CompatHandler.SABLE) return pos;
        Vec3 v = SableCompanion.INSTANCE.projectOutOfSubLevel(level, pos);
        // Sable answers with a Vec3, whose coordinates are copied into a new class_243 so the
        // caller gets back the type it passed.
        return new class_243(v.x, v.y, v.z);
    }

    public static Quaternionfc rotateOutOfSubLevel(Level level, BlockPos pos, Quaternionfc rotation) {
        if (!CompatHandler.SABLE) return rotation;
        var subLevel = SableCompanion.INSTANCE.getContaining(level, pos);
        // Outside any sub-level the rotation comes back as is; inside, the product applies the
        // block's own rotation first and then the sub-level's orientation, e.g. a sub-level turned
        // 90° about Y turns the result by that 90°. Copying the orientation into a new Quaternionf
        // keeps mul from changing the pose's own value.
        return subLevel == null ? rotation : new Quaternionf(subLevel.logicalPose().orientation()).mul(rotation);
    }
}
