// Stand-in for Minecraft's FogRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class FogRenderer {
    public static void setupNoFog() {
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
    }
}
