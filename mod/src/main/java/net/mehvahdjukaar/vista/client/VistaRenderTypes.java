package net.mehvahdjukaar.vista.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaModClient;
import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.ProjectorShadowMapRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class VistaRenderTypes {

    /**
     * The mesh beam's light, added as much as each vertex's alpha, so the beam fades out.
     */
    public static final RenderType PROJECTOR_BEAM = RenderType.create("vista_projector_beam", 256, null,
            GameRenderer::getPositionColorShader, () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            });

    /**
     * Adds the projector's light onto what is drawn, and binds what its shader reads beside the picture: the shadow
     * map's depth and colour, the scene copy, and the main depth, from which it finds the surface behind each fragment.
     */
    private static final Runnable SETUP_PROJECTOR = () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GL11.GL_ONE, GL11.GL_ONE);
        ShaderInstance shader = VistaModClient.PROJECTOR_SHADER.get();
        shader.setSampler("ShadowDepthSampler", ProjectorShadowMapRenderer.getDepthTexture());
        shader.setSampler("ShadowAlbedoSampler", ProjectorShadowMapRenderer.getAlbedoTexture());
        shader.setSampler("SceneColorSampler", ProjectorBlockEntityRenderer.getBackgroundColor());
        shader.setSampler("SceneDepthSampler", Minecraft.getInstance().getMainRenderTarget().getDepthTextureId());
    };

    public static RenderType projector(ResourceLocation texture) {
        return RenderType.create("vista_projector", 256, texture, VistaModClient.PROJECTOR_SHADER, SETUP_PROJECTOR);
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
