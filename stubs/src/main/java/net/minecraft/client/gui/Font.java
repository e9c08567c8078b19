// Stand-in for Minecraft's Font: a 6-pixel-wide quad per character.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class Font {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/font/ascii.png");
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    /**
     * Shadow, display mode and background are ignored here. Minecraft's Font draws a shadow copy
     * and a background quad when asked.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffer,
                           DisplayMode mode, int background, int light) {
        var vc = buffer.getBuffer(RenderType.text(TEXTURE));
        for (int i = 0; i < text.length(); i++, x += 6) {
            vc.addVertex(pose, x, y, 0).setColor(color).setUv(0, 0).setLight(light);
            vc.addVertex(pose, x, y + 8, 0).setColor(color).setUv(0, 1).setLight(light);
            vc.addVertex(pose, x + 5, y + 8, 0).setColor(color).setUv(1, 1).setLight(light);
            vc.addVertex(pose, x + 5, y, 0).setColor(color).setUv(1, 0).setLight(light);
        }
        return (int) x;
    }

    public enum DisplayMode {SEE_THROUGH}
}
