/*
 * Client setup: binds the renderers of both block entity types, adds the banner tape renderer and
 * the dust particle's provider, and hooks projector drawing into the level render events. Shaders
 * are loaded through a callback that runs on each resource load. The two shader suppliers return
 * the vanilla shader while a field is still null. init calls get() on VistaMod's suppliers, so it
 * must run after VistaMod.init has registered them.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.TvBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.ui.picture_tape.BannerTapeEntryRenderer;
import net.mehvahdjukaar.vista.client.ui.picture_tape.PictureTapeRenderers;
import net.minecraft.client.particle.SuspendedParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;

public class VistaModClient implements ClientModInitializer {

    /**
     * Set only by the loader callbacks in registerShaders; null selects the vanilla fallback.
     */
    private static ShaderInstance projectorShader, screenShader;

    /**
     * The mod's shaders, or the vanilla entity-translucent-emissive one where they are not loaded.
     */
    public static final Supplier<ShaderInstance> PROJECTOR_SHADER = () -> projectorShader != null ?
            projectorShader : GameRenderer.getRendertypeEntityTranslucentEmissiveShader();
    public static final Supplier<ShaderInstance> SCREEN_SHADER = () -> screenShader != null ?
            screenShader : GameRenderer.getRendertypeEntityTranslucentEmissiveShader();

    @Override
    public void onInitializeClient() {
        init();
    }

    public static void init() {
        BlockEntityRenderers.register(VistaMod.PROJECTOR_TILE.get(), ProjectorBlockEntityRenderer::new);
        BlockEntityRenderers.register(VistaMod.TV_TILE.get(), TvBlockEntityRenderer::new);
        PictureTapeRenderers.register(new BannerTapeEntryRenderer());
        ParticleFactoryRegistry.getInstance().register(VistaMod.SUSPENDED_DUST.get(), SuspendedParticle.UnderwaterProvider::new);
        // The projectors queued while block entities draw are drawn after them, in the same level pass.
        WorldRenderEvents.START.register(context -> ProjectorBlockEntityRenderer.onLevelRenderStart());
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context ->
                ProjectorBlockEntityRenderer.renderQueued(context.camera().getPosition(), context.positionMatrix()));
        WorldRenderEvents.END.register(context -> ProjectorBlockEntityRenderer.endLevelPass());
        // Runs registerShaders on every resource load, so both shaders are replaced on each
        // reload.
        CoreShaderRegistrationCallback.EVENT.register(VistaModClient::registerShaders);
    }

    /**
     * Loads the mod's shaders from the resource packs; the game calls this on every resource load. A shader that
     * fails to load leaves the vanilla one in its place.
     */
    public static void registerShaders(CoreShaderRegistrationCallback.RegistrationContext context) {
        // Clearing both first means a shader that fails on a reload falls back to vanilla instead
        // of keeping the one from the previous load.
        projectorShader = screenShader = null;
        loadShader(context, "projector", shader -> projectorShader = shader);
        loadShader(context, "tv_screen", shader -> screenShader = shader);
    }

    private static void loadShader(CoreShaderRegistrationCallback.RegistrationContext context, String name, Consumer<ShaderInstance> loaded) {
        try {
            // On success the consumer stores the shader in its field; an IOException leaves the
            // field null.
            context.register(VistaMod.res(name), DefaultVertexFormat.NEW_ENTITY, loaded);
        } catch (IOException e) {
            VistaMod.LOGGER.warn("Shader {} not loaded ({}), using the vanilla one", name, e.toString());
        }
    }
}
