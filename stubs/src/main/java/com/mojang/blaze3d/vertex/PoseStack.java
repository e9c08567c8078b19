// Stand-in for Minecraft's PoseStack; the stack itself lives in its intermediary base class_4587.
package com.mojang.blaze3d.vertex;

import net.minecraft.class_4587;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack extends class_4587 {
    public void pushPose() {
        method_22903();
    }

    public void popPose() {
        method_22909();
    }

    public void translate(double x, double y, double z) {
        method_22904(x, y, z);
    }

    public void translate(float x, float y, float z) {
        method_46416(x, y, z);
    }

    public void scale(float x, float y, float z) {
        method_22905(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        method_22907(rotation);
    }

    public Pose last() {
        return method_23760();
    }

    public static final class Pose extends class_4587.class_4665 {
        public Pose(Matrix4f pose, Matrix3f normal) {
            super(pose, normal);
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
