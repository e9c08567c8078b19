/*
 * Renders a depth and colour shadow map of one projector's volume, seen from its lens, into one
 * 256-pixel tile of an 8×8 atlas framebuffer. Each call advances lastTile round-robin, so 64
 * consecutive calls use distinct tiles before one is reused, and the call returns the tile it
 * drew. It saves the projection matrix, vertex sorting, model-view and fog start, then draws
 * shadow-casting blocks, the given entities and nearby block entities. Afterwards it restores that
 * state and rebinds the main target. The rendering flag is true only while drawing, for
 * isRenderingShadowmap.
 */
package net.mehvahdjukaar.vista.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

public class ProjectorShadowMapRenderer {

    private static final RandomSource RANDOM = RandomSource.create();
    private static final int GRID_LEN = 8;
    private static final int GRID_CELLS = GRID_LEN * GRID_LEN;
    private static final int TILE_PIXELS_SIZE = 256;
    private static final int FRAME_BUFFER_PIXEL_SIZE = TILE_PIXELS_SIZE * GRID_LEN;
    /**
     * Builds one private ByteBufferBuilder per fixed render type of the game's main buffer source,
     * plus a shared 1536-byte fallback, so this pass never writes into the game's own buffers.
     */
    private static final MultiBufferSource.BufferSource ENTITY_BUFFERS = MultiBufferSource.immediateWithBuffers(Util.make(new Object2ObjectLinkedOpenHashMap<>(), l ->
            Minecraft.getInstance().renderBuffers().bufferSource.fixedBuffers.keySet().forEach(t -> l.put(t, new ByteBufferBuilder(t.bufferSize())))), new ByteBufferBuilder(1536));

    /**
     * Entity types whose renderer threw here are skipped for the rest of the session.
     */
    private static final Set<EntityType<?>> BROKEN_ENTITIES = new HashSet<>();

    private static RenderTarget frameBuff;
    /**
     * Starts at 0, so the first render writes tile 1.
     */
    private static int lastTile;
    private static boolean rendering;

    public static int getDepthTexture() {
        return frameBuff == null ? 0 : frameBuff.getDepthTextureId();
    }

    public static int getAlbedoTexture() {
        return frameBuff == null ? 0 : frameBuff.getColorTextureId();
    }

    public static boolean isRenderingShadowmap() {
        return rendering;
    }

    private static int nextTile(int tile) {
        // After tile 63 the index wraps back to 0.
        return (tile + 1) % GRID_CELLS;
    }

    private static Vec2i getTilePixelCoord(int tile) {
        // The column is tile % 8 and the row is tile / 8. For example, tile 10 maps to pixel (512,
        // 256).
        return new Vec2i(tile % GRID_LEN * TILE_PIXELS_SIZE, tile / GRID_LEN * TILE_PIXELS_SIZE);
    }

    public static int render(PyramidGeometry vol, Level level, List<Entity> entities, float partialTick) {
        if (frameBuff == null) {
            // A 2048×2048 target with a depth attachment, sampled with linear filtering.
            frameBuff = new TextureTarget(FRAME_BUFFER_PIXEL_SIZE, FRAME_BUFFER_PIXEL_SIZE, true, Minecraft.ON_OSX);
            frameBuff.setFilterMode(GL11.GL_LINEAR);
        }
        lastTile = nextTile(lastTile);
        Vec2i pos = getTilePixelCoord(lastTile);
        int x = pos.x();
        int y = pos.y();

        // A copy is saved and restored after drawing, together with the sorting.
        Matrix4f oldProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting oldSorting = RenderSystem.getVertexSorting();

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        // The model-view is set to identity because every draw below is positioned relative to the
        // lens origin through pose stack translations, and the projection is the lens clip.
        modelView.identity();
        RenderSystem.applyModelViewMatrix();

        RenderSystem.setProjectionMatrix(vol.getLensRelativeToLensClip(), VertexSorting.DISTANCE_TO_ORIGIN);

        frameBuff.bindWrite(false);

        // The viewport confines drawing to the current tile.
        RenderSystem.viewport(x, y, TILE_PIXELS_SIZE, TILE_PIXELS_SIZE);
        clearTile(x, y);

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        float oldFogStart = RenderSystem.getShaderFogStart();
        FogRenderer.setupNoFog();
        // Culling is off, so both sides of every face are drawn.
        RenderSystem.disableCull();

        rendering = true;
        drawBlocks(vol, level);
        drawEntitiesAndBE(vol, level, entities, partialTick);
        rendering = false;

        RenderSystem.enableCull();
        // Of the fog state, only the start value is restored.
        RenderSystem.setShaderFogStart(oldFogStart);

        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, oldSorting);

        // bindWrite(true) also resets the viewport to the main target's size, undoing the tile
        // viewport.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        return lastTile;
    }

    private static void clearTile(int x, int y) {
        // The scissor restricts the clear to this tile, so the other tiles' maps survive.
        RenderSystem.enableScissor(x, y, TILE_PIXELS_SIZE, TILE_PIXELS_SIZE);
        RenderSystem.clearColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The colour is cleared to white.
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        RenderSystem.disableScissor();
    }

    private static void drawBlocks(PyramidGeometry surface, Level level) {
        // All shadow-casting blocks go into one POSITION_TEX_COLOR quad buffer that is drawn once.
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_BLOCKS);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        VertexConsumer wrapped = new UnshadedVertexConsumer(builder);
        PoseStack poseStack = new PoseStack();
        for (BlockPos pos : surface.getShadowCasters()) {
            // Offsets are taken relative to the lens origin, to match the identity model-view.
            Vec3 offset = Vec3.atLowerCornerOf(pos).subtract(surface.origin);
            poseStack.pushPose();
            poseStack.translate(offset.x, offset.y, offset.z);
            dispatcher.renderBatched(level.getBlockState(pos), pos, level, poseStack, wrapped, true, RANDOM);
            poseStack.popPose();
        }
        MeshData mesh = builder.build();
        // build returns null when nothing was added, for example when there are no shadow casters;
        // then no draw call is made.
        if (mesh != null) BufferUploader.drawWithShader(mesh);
    }

    private static void drawEntitiesAndBE(PyramidGeometry surface, Level level, List<Entity> entities, float partialTick) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // Entity shadows are turned off for this pass and switched back on afterwards, whatever
        // their previous setting was.
        dispatcher.setRenderShadow(false);
        PoseStack poseStack = new PoseStack();
        for (Entity e : entities) {
            if (BROKEN_ENTITIES.contains(e.getType())) continue;
            Vec3 p = e.getPosition(partialTick).subtract(surface.origin);

            try {
                dispatcher.render(e, p.x, p.y, p.z, Mth.lerp(partialTick, e.yRotO, e.getYRot()), partialTick, poseStack, ENTITY_BUFFERS, LightTexture.FULL_BRIGHT);
            } catch (Exception ex) {
                BROKEN_ENTITIES.add(e.getType());
                // A fresh pose stack is used because the failed render may have left poses pushed.
                poseStack = new PoseStack();
                VistaMod.LOGGER.error("Failed to render {} in projector shadow map, skipping it from now on", e.getType(), ex);
            }
        }
        dispatcher.setRenderShadow(true);

        BlockEntityRenderDispatcher disp = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        for (BlockPos pos : surface.getShadowCasters()) {
            BlockEntity be = level.getBlockEntity(pos);
            // Projectors themselves are never drawn into a shadow map.
            if (be == null || be instanceof ProjectorBlockEntity) continue;
            Vec3 p = Vec3.atLowerCornerOf(pos).subtract(surface.origin);
            poseStack.pushPose();
            poseStack.translate(p.x, p.y, p.z);
            disp.render(be, partialTick, poseStack, ENTITY_BUFFERS);
            poseStack.popPose();
        }
        // One flush covers every entity and block entity drawn above.
        ENTITY_BUFFERS.endBatch();
    }
}
