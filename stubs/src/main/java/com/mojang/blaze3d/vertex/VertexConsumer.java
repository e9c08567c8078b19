// Stand-in for Minecraft's VertexConsumer: the vertex calls, with the defaults built on the six the buffer keeps.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        addVertex(x, y, z);
        setColor(color);
        setUv(u, v);
        setOverlay(overlay);
        setLight(light);
        setNormal(nx, ny, nz);
    }

    /** Writes a quad, each vertex's colour scaled by its brightness (the block shade). */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float r, float g, float b, float a,
                             int[] lightmap, int overlay, boolean readAlpha) {
        Vector3f n = pose.normal().transform(quad.normal(), new Vector3f());
        for (int i = 0; i < 4; i++) {
            Vector3f p = quad.corners()[i];
            addVertex(pose.pose(), p.x, p.y, p.z);
            // The readAlpha flag is ignored here, so alpha is always a; Minecraft, when it is set,
            // takes alpha from the quad's vertex colours.
            setColor(r * brightness[i], g * brightness[i], b * brightness[i], a);
            // UVs are fixed to the unit square by corner, where Minecraft reads each vertex's UV
            // from the quad's data.
            setUv(i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0);
            setOverlay(overlay);
            setLight(lightmap[i]);
            setNormal(n.x, n.y, n.z);
        }
    }
}
