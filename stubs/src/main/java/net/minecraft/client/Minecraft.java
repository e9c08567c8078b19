// Stand-in for Minecraft's client: holds the camera, the partial tick, the main render target, the dispatchers and the particle engine.
package net.minecraft.client;

import java.util.Optional;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class Minecraft {
    /**
     * This is always false here. Minecraft sets it to true when running on macOS.
     */
    public static final boolean ON_OSX = false;
    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final DeltaTracker timer = new DeltaTracker();
    /**
     * The size is fixed here. Minecraft sizes its main target to the window and resizes it along
     * with the window.
     */
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, ON_OSX);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** The resource packs: here the classpath's assets folder. */
    public ResourceProvider getResourceManager() {
        return id -> Optional.ofNullable(Minecraft.class.getResource("/assets/" + id.namespace() + "/" + id.path())).map(Resource::new);
    }
}
