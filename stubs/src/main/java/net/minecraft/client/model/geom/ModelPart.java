// Stand-in for Minecraft's ModelPart: one box in pixels, posed by its offset and x rotation.
package net.minecraft.client.model.geom;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.model.BakedQuad;

public class ModelPart {
    public float y, xRot;
    private final float[] box;
    private final Map<String, ModelPart> children;

    public ModelPart(float[] box, Map<String, ModelPart> children) {
        this.box = box;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        return children.get(name);
    }

    /**
     * Children are never drawn here, and a part with no box draws nothing. Only y and xRot pose
     * the box, while Minecraft also applies x, z, yRot and zRot.
     */
    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
        if (box.length == 0) return;
        pose.pushPose();
        pose.translate(0, y / 16, 0);
        pose.mulPose(new org.joml.Quaternionf().rotationX(xRot));
        float[] c = {(color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f};
        for (BakedQuad quad : BakedQuad.box(box[0] / 16, box[1] / 16, box[2] / 16, box[3] / 16, box[4] / 16, box[5] / 16)) {
            consumer.putBulkData(pose.last(), quad, new float[]{1, 1, 1, 1}, c[0], c[1], c[2], c[3],
                    new int[]{light, light, light, light}, overlay, false);
        }
        pose.popPose();
    }
}
