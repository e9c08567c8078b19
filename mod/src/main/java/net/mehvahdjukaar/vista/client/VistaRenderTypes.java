package net.mehvahdjukaar.vista.client;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaModClient;
import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.ProjectorShadowMapRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class VistaRenderTypes {

    public static final RenderType PROJECTOR_BEAM = RenderType.create("vista_projector_beam", 256, null,
            GameRenderer::getPositionColorShader, null);

    /**
     * Binds what the projector's shader reads beside the picture: the shadow map's depth and colour, the scene copy,
     * and the main depth, from which it finds the surface behind each fragment.
     */
    private static final Runnable BIND_PROJECTOR_TEXTURES = () -> {
        ShaderInstance shader = VistaModClient.PROJECTOR_SHADER.get();
        shader.setSampler("ShadowDepthSampler", ProjectorShadowMapRenderer.getDepthTexture());
        shader.setSampler("ShadowAlbedoSampler", ProjectorShadowMapRenderer.getAlbedoTexture());
        shader.setSampler("SceneColorSampler", ProjectorBlockEntityRenderer.getBackgroundColor());
        shader.setSampler("SceneDepthSampler", Minecraft.getInstance().getMainRenderTarget().getDepthTextureId());
    };

    public static RenderType projector(ResourceLocation texture) {
        return RenderType.create("vista_projector", 256, texture, VistaModClient.PROJECTOR_SHADER, BIND_PROJECTOR_TEXTURES);
    }

    /**
     * A TV screen, whose values are set when its quad draws, so each TV draws with its own.
     */
    public static RenderType tvScreen(ResourceLocation texture, Vec2i pixelEffectRes, float switchAnim, float staticAnim) {
        return RenderType.create("vista_tv_screen", 256, texture, VistaModClient.SCREEN_SHADER, () -> {
            ShaderInstance shader = VistaModClient.SCREEN_SHADER.get();
            shader.safeGetUniform("PixelEffectRes").set((float) pixelEffectRes.x(), (float) pixelEffectRes.y());
            shader.safeGetUniform("SwitchAnim").set(switchAnim);
            shader.safeGetUniform("StaticAnim").set(staticAnim);
        });
    }
}
