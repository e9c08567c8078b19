/*
 * Chooses the render type that screen pictures are drawn with. It uses the projector type while
 * the static projecting flag is set, and otherwise a TV screen type built from the current
 * animation values. The flag is shared by all callers, so a projector must set it before drawing
 * and clear it afterwards, or TVs would draw with the projector type.
 */
package net.mehvahdjukaar.vista.client.textures;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaModClient;
import net.mehvahdjukaar.vista.client.VistaRenderTypes;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_4588;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class TvScreenVertexConsumers {

    private static boolean projecting;

    /**
     * Set while a projector draws its picture, so video sources draw with the projector's render type.
     */
    public static void setProjecting(boolean value) {
        projecting = value;
    }

    /**
     * Screen effects (pixels, switching, static) need the mod's screen shader.
     */
    public static boolean hasSfx() {
        // The supplier returns the vanilla instance when the mod's shader is not loaded, so this
        // identity check is true only when the shader is loaded.
        return VistaModClient.SCREEN_SHADER.get() != GameRenderer.getRendertypeEntityTranslucentEmissiveShader();
    }

    public static class_4588 getVertexConsumer(MultiBufferSource buffer, ResourceLocation texture, float partialTick,
                                               Vec2i pixelEffectRes, TVBlockEntity.Animation switchAnim,
                                               TVBlockEntity.Animation staticAnim) {
        // The projector path ignores the pixel resolution and both animations.
        if (projecting) return buffer.getBuffer(VistaRenderTypes.projector(texture));
        // Both animations are sampled at partialTick, and a new render type is created on each
        // call with those values.
        return buffer.getBuffer(VistaRenderTypes.tvScreen(texture, pixelEffectRes,
                switchAnim.getValue(partialTick), staticAnim.getValue(partialTick)));
    }
}
