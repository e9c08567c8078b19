/*
 * Wraps another vertex consumer and changes only putBulkData, where it swaps the per-vertex
 * brightness for all ones. Every other call is forwarded unchanged and returns this wrapper, so
 * chained calls keep passing through it.
 */
package net.mehvahdjukaar.vista.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;

/**
 * Passes vertices on without the block renderer's face shading, so the shadow map keeps the blocks' own colour.
 */
public record UnshadedVertexConsumer(VertexConsumer delegate) implements VertexConsumer {

    /**
     * One factor per quad corner, all at full brightness, so face shading leaves colours
     * unchanged.
     */
    private static final float[] FULL_BRIGHTNESS = {1, 1, 1, 1};

    @Override
    public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float r, float g, float b, float a,
                            int[] lightmap, int overlay, boolean readAlpha) {
        delegate.putBulkData(pose, quad, FULL_BRIGHTNESS, r, g, b, a, lightmap, overlay, readAlpha);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        // Returning this instead of the delegate's result keeps the rest of a call chain on the
        // wrapper.
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        delegate.setColor(r, g, b, a);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}
