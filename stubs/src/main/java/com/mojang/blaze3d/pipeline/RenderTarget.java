// Stand-in for Minecraft's RenderTarget: a framebuffer's size and GL ids, nothing drawn.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextGlId = 1;
    private final boolean useDepth;
    public int width, height, frameBufferId;
    private int colorTextureId, depthTextureId;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
        // Ids come from a static counter instead of GL, and nothing is allocated.
        frameBufferId = nextGlId++;
        colorTextureId = nextGlId++;
        depthTextureId = useDepth ? nextGlId++ : 0;
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    public int getDepthTextureId() {
        return depthTextureId;
    }

    public void setFilterMode(int mode) {
    }

    public void bindWrite(boolean setViewport) {
    }
}
