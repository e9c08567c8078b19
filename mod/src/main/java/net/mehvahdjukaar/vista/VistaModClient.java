package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.function.Supplier;

import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.TvBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.ui.picture_tape.BannerTapeEntryRenderer;
import net.mehvahdjukaar.vista.client.ui.picture_tape.PictureTapeRenderers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

public class VistaModClient {

    private static ShaderInstance projectorShader, screenShader;

    /**
     * The mod's shaders, or the vanilla entity-translucent-emissive one where they are not loaded.
     */
    public static final Supplier<ShaderInstance> PROJECTOR_SHADER = () -> projectorShader != null ?
            projectorShader : GameRenderer.getRendertypeEntityTranslucentEmissiveShader();
    public static final Supplier<ShaderInstance> SCREEN_SHADER = () -> screenShader != null ?
            screenShader : GameRenderer.getRendertypeEntityTranslucentEmissiveShader();

    public static void init() {
        BlockEntityRenderers.register(VistaMod.PROJECTOR_TILE.get(), ProjectorBlockEntityRenderer::new);
        BlockEntityRenderers.register(VistaMod.TV_TILE.get(), TvBlockEntityRenderer::new);
        PictureTapeRenderers.register(new BannerTapeEntryRenderer());
        registerShaders(Minecraft.getInstance().getResourceManager());
    }

    /**
     * Loads the mod's shaders from the resource packs, at start and on each reload.
     */
    public static void registerShaders(ResourceProvider resources) {
        projectorShader = loadShader(resources, "projector");
        screenShader = loadShader(resources, "tv_screen");
    }

    @Nullable
    private static ShaderInstance loadShader(ResourceProvider resources, String name) {
        try {
            return new ShaderInstance(resources, VistaMod.res(name).toString(), DefaultVertexFormat.NEW_ENTITY);
        } catch (IOException e) {
            VistaMod.LOGGER.warn("Shader {} not loaded ({}), using the vanilla one", name, e.toString());
            return null;
        }
    }
}
