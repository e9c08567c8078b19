package net.mehvahdjukaar.vista.client;

import net.mehvahdjukaar.vista.VistaModClient;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class VistaRenderTypes {

    public static final RenderType PROJECTOR_BEAM = RenderType.create("vista_projector_beam", 256, null,
            GameRenderer::getPositionColorShader);

    public static RenderType projector(ResourceLocation texture) {
        return RenderType.create("vista_projector", 256, texture, VistaModClient.PROJECTOR_SHADER);
    }

    public static RenderType tvScreen(ResourceLocation texture) {
        return RenderType.create("vista_tv_screen", 256, texture, VistaModClient.SCREEN_SHADER);
    }
}
