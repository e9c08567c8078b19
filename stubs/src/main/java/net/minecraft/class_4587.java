// Stand-in: Fabric intermediary name of PoseStack; PoseStack extends it, so both namings share one stack.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public abstract class class_4587 {
    private final Deque<PoseStack.Pose> poses = new ArrayDeque<>();

    protected class_4587() {
        poses.add(new PoseStack.Pose(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 last = poses.getLast();
        poses.addLast(new PoseStack.Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void method_22909() {
        poses.removeLast();
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /**
     * Only the pose matrix is scaled here. Minecraft's PoseStack also adjusts the normal matrix
     * for a negative or non-uniform scale.
     */
    public void method_22905(float x, float y, float z) {
        poses.getLast().pose.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
        poses.getLast().normal.rotate(rotation);
    }

    public PoseStack.Pose method_23760() {
        return poses.getLast();
    }

    public static class class_4665 {
        protected final Matrix4f pose;
        protected final Matrix3f normal;

        protected class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return pose;
        }

        public Matrix3f method_23762() {
            return normal;
        }
    }
}
