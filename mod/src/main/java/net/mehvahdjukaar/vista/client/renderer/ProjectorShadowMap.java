/*
 * Renders depth-only shadow maps for projectors into one lazily created 2048-pixel square
 * framebuffer, split into an 8x8 grid of 256-pixel tiles. Each render call moves to the next tile
 * round-robin and swaps in the lens projection with an identity model-view. It clears only that
 * tile, then draws the shadow-casting blocks with colour writes off. It restores matrices and the
 * main target and returns the tile index, which the projector shader receives. getDepthTexture
 * returns 0 until the first render.
 */
package net.mehvahdjukaar.vista.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

public class ProjectorShadowMap {
    private static final RandomSource RANDOM = RandomSource.create();
    private static final int GRID_LEN = 8;
    private static final int GRID_CELLS = GRID_LEN * GRID_LEN;
    private static final int TILE_PIXELS_SIZE = 256;
    private static final int FRAME_BUFFER_PIXEL_SIZE = GRID_LEN * TILE_PIXELS_SIZE;

    private static RenderTarget frameBuff = null;
    private static int lastTile = 0;

    public static int getDepthTexture() {
        return frameBuff == null ? 0 : frameBuff.getDepthTextureId();
    }

    /**
     * Wraps after the last cell, so 63 becomes 0.
     */
    private static int nextTile(int tile) {
        return (tile + 1) % GRID_CELLS;
    }

    /**
     * Tile index maps row-major to a pixel corner. For example, tile 10 gives (2*256, 1*256) =
     * (512, 256).
     */
    private static Vec2i getTilePixelCoord(int tile) {
        return new Vec2i((tile % GRID_LEN) * TILE_PIXELS_SIZE, (tile / GRID_LEN) * TILE_PIXELS_SIZE);
    }

    public static int render(PyramidGeometry vol, Level level) {
        if (frameBuff == null) {
            frameBuff = new TextureTarget(FRAME_BUFFER_PIXEL_SIZE, FRAME_BUFFER_PIXEL_SIZE, true, Minecraft.ON_OSX);
        }
        // The tile advances before it is used, so the first call fills tile 1 and tile 0 is first
        // used on the 64th call.
        lastTile = nextTile(lastTile);
        Vec2i pos = getTilePixelCoord(lastTile);
        int x = pos.x();
        int y = pos.y();
        // Copied because the projection matrix is replaced below and must be restored afterwards.
        Matrix4f oldProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting oldSorting = RenderSystem.getVertexSorting();
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.identity();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(vol.getLensRelativeToLensClip(), VertexSorting.DISTANCE_TO_ORIGIN);

        frameBuff.bindWrite(false);
        RenderSystem.viewport(x, y, TILE_PIXELS_SIZE, TILE_PIXELS_SIZE);
        // The scissor limits the depth clear to this tile, so tiles already filled for other
        // projectors keep their depth.
        clearTile(x, y);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // Colour writes are off so only depth is stored. Culling is off so faces seen from either
        // side still write depth.
        RenderSystem.colorMask(false, false, false, false);
        RenderSystem.disableCull();

        drawBlocks(vol, level);

        RenderSystem.enableCull();
        RenderSystem.colorMask(true, true, true, true);
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, oldSorting);
        // Rebinding the main target with true also resets the viewport changed above.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        return lastTile;
    }

    private static void clearTile(int x, int y) {
        RenderSystem.enableScissor(x, y, TILE_PIXELS_SIZE, TILE_PIXELS_SIZE);
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        RenderSystem.disableScissor();
    }

    /**
     * Block offsets are taken from the lens origin to match the lens-relative projection. All
     * shadow casters are batched into a single POSITION_TEX quad buffer and drawn in one upload.
     */
    private static void drawBlocks(PyramidGeometry surface, Level level) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_BLOCKS);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        PoseStack poseStack = new PoseStack();
        for (BlockPos pos : surface.getShadowCasters()) {
            Vec3 offset = Vec3.atLowerCornerOf(pos).subtract(surface.origin);
            poseStack.pushPose();
            poseStack.translate(offset.x, offset.y, offset.z);
            dispatcher.renderBatched(level.getBlockState(pos), pos, level,
                    poseStack, builder, true, RANDOM);
            poseStack.popPose();
        }
        MeshData mesh = builder.build();
        // build can return no mesh, for example when there are no shadow casters, and then nothing
        // is drawn.
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }
}
