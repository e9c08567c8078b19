// Stand-in: Fabric intermediary name of VertexConsumer; every buffer the stand-in makes is one.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;

public interface class_4588 extends VertexConsumer {
    default class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        addVertex(pose, x, y, z);
        return this;
    }

    default class_4588 method_22915(float r, float g, float b, float a) {
        setColor(r, g, b, a);
        return this;
    }

    default class_4588 method_22913(float u, float v) {
        setUv(u, v);
        return this;
    }

    default class_4588 method_22922(int overlay) {
        setOverlay(overlay);
        return this;
    }

    default class_4588 method_22921(int u, int v) {
        setUv2(u, v);
        return this;
    }

    default class_4588 method_22914(float x, float y, float z) {
        setNormal(x, y, z);
        return this;
    }
}
