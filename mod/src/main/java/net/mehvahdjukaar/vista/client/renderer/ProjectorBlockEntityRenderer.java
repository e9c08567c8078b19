/*
 * Renders projectors in two stages. During normal block-entity rendering, each projector whose
 * projection passes the size and LOD checks is added to the list on top of a stack of per-pass
 * queues, and it also gets a simple fading beam when the fancy beam is off. Later, renderQueued
 * draws every queued projector with the projector shader. Callers push a queue with
 * onLevelRenderStart before block entities render, call renderQueued after them, and pop with
 * endLevelPass; with no queue pushed, tiles are not queued at all. renderQueued snapshots the main
 * color buffer into a shared texture, builds a shadow map per projector, sets the lens uniforms
 * and draws a pyramid mesh through the video source's vertex consumer.
 */
package net.mehvahdjukaar.vista.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.mehvahdjukaar.moonlight.api.client.util.LOD;
import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaModClient;
import net.mehvahdjukaar.vista.client.VistaRenderTypes;
import net.mehvahdjukaar.vista.client.textures.ScreenFit;
import net.mehvahdjukaar.vista.client.textures.TvScreenVertexConsumers;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.mehvahdjukaar.vista.integration.CompatHandler;
import net.mehvahdjukaar.vista.integration.iris.IrisCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class ProjectorBlockEntityRenderer implements BlockEntityRenderer<ProjectorBlockEntity> {
    /**
     * This renderer's own immediate buffer source, so that endBatch at the end of each projector
     * flushes only that projector's mesh; 1536 bytes is the starting capacity.
     */
    private static final MultiBufferSource.BufferSource BUFFERS =
            MultiBufferSource.immediate(new ByteBufferBuilder(1536));

    /**
     * A stack of queues: render adds to the top list, renderQueued drains it, and a pass pushed
     * before the previous one is popped keeps its own list.
     */
    private static final Deque<List<ProjectorBlockEntity>> QUEUES = new ArrayDeque<>();
    /**
     * A copy of the main framebuffer's color, created lazily, only ever grown and shared by all
     * projectors; getBackgroundColor exposes its texture id.
     */
    private static RenderTarget wallColorCopy;

    public ProjectorBlockEntityRenderer(BlockEntityRendererProvider.Context pContext) {
    }

    @Override
    public int getViewDistance() {
        return ClientConfigs.PROJECTOR_RENDER_DISTANCE.get();
    }

    @Override
    public boolean shouldRenderOffScreen(ProjectorBlockEntity projectorTile) {
        // The projected picture can be visible while the block itself is off screen, so culling by
        // the block alone would hide it.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(ProjectorBlockEntity tile) {
        PyramidGeometry p = tile.getProjection();
        AABB box = new AABB(tile.getBlockPos());
        if (p == null) return box;
        // The box spans the block and the whole projection pyramid, so culling keeps the tile
        // while any part of its projection may be on screen.
        return box.minmax(p.getContainingBoundingBox());
    }

    @Override
    public void render(ProjectorBlockEntity tile, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int light, int overlay) {
        // Returning during the Iris shadow pass keeps projectors from being queued or beamed a
        // second time in that pass.
        if (CompatHandler.IRIS && IrisCompat.isRenderingShadowPass()) return;

        PyramidGeometry p = tile.getProjection();
        if (p != null) {
            // When the projector shader resolves to the vanilla translucent emissive shader, the
            // tile is neither queued nor drawn.
            if (VistaModClient.PROJECTOR_SHADER.get() == GameRenderer.getRendertypeEntityTranslucentEmissiveShader()) {
                return;
            }

            LOD lod = LOD.at(tile);
            // This is the squared picture size. A 3x3 picture gives 18 and is kept at any LOD. A
            // 1x1 picture gives 2, so it is kept only when lod.isFar() holds. A 0.5x0.5 picture
            // gives 0.5 and needs both isMedium() and isFar().
            float length = p.getFocusedPictureSize().lengthSquared();
            if (length <= 1 && !lod.isMedium()) return;
            if (length <= 4 && !lod.isFar()) return;

            if (!QUEUES.isEmpty()) {
                QUEUES.peek().add(tile);
            }

            // With the fancy beam on, no beam geometry is built here; the shader draws the beam
            // through the BeamStrength uniform set in renderQueued.
            if (!ClientConfigs.PROJECTOR_FANCY_BEAM.get()) {
                renderBeamFrustum(p, tile.getBlockPos(), poseStack, buffer);
            }
        }
    }

    //center relative
    private static void renderBeamFrustum(PyramidGeometry p, BlockPos pos, PoseStack poseStack, MultiBufferSource buffer) {
        // Beam vertices are relative to the block's lower corner, to match the pose stack passed
        // to render.
        Vec3 blockOrigin = Vec3.atLowerCornerOf(pos);

        Vec3[] near = p.cornersAround(p.origin.subtract(blockOrigin), 0.1875, 0.1875);
        Vec3[] far = p.getFarCorners();
        // This is the fraction of each edge the beam covers, capped at 1. For example, a
        // centerDepth of 8 with a maxDepth of 16 gives min(3.75, 2)/16 = 0.125, while a
        // centerDepth of 20 hits the 3.75 cap and gives about 0.234.
        float t = Math.min(1, Math.min(15.0f / 4, p.getCenterDepth() * 0.25f) / p.maxDepth);
        Vec3[] end = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            // The far corners are shifted into the same block-relative frame as the near corners
            // before the interpolation.
            end[i] = near[i].lerp(far[i].subtract(blockOrigin), t);
        }

        final int color = 0xFFF3DD;
        // The config strength is scaled to a 0-255 alpha at the lens; the far end has alpha 0, so
        // the beam fades out along its length.
        int startAlpha = (int) (ClientConfigs.PROJECTOR_BEAM_STRENGTH.get() * 255);
        final int startColor = FastColor.ARGB32.color(startAlpha, color);
        final int endColor = FastColor.ARGB32.color(0, color);

        VertexConsumer vc = buffer.getBuffer(VistaRenderTypes.PROJECTOR_BEAM);
        Matrix4f mat = poseStack.last().pose();

        // Each pass builds one side quad, joining edge i to j of the near rectangle with the same
        // edge at the end; j wraps from 3 back to 0.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            beamVertex(vc, mat, near[i], startColor);
            beamVertex(vc, mat, near[j], startColor);
            beamVertex(vc, mat, end[j], endColor);
            beamVertex(vc, mat, end[i], endColor);
        }
    }

    private static void beamVertex(VertexConsumer vc, Matrix4f mat, Vec3 v, int color) {
        vc.addVertex(mat, (float) v.x, (float) v.y, (float) v.z).setColor(color);
    }

    public static void onLevelRenderStart() {
        // This must run before block entities render, or render finds no queue and adds nothing.
        QUEUES.push(new ArrayList<>());
    }

    public static void endLevelPass() {
        // Pops the queue pushed by the matching onLevelRenderStart; the pop throws if the stack is
        // empty.
        QUEUES.pop();
    }

    //cameraRotation - camera view matrix minus any transformations from player camera shake etc
    public static void renderQueued(Vec3 cameraPos, Matrix4f cameraRotation) {
        // peek returns null when no pass has been pushed.
        List<ProjectorBlockEntity> queue = QUEUES.peek();
        if (queue == null || queue.isEmpty()) return;

        // The copy is taken before any projector is drawn, so the shader samples the scene without
        // projections.
        copyBackgroundColor();

        //only modelview needs to be set
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        // Only the camera rotation is loaded, because every vertex below already has cameraPos
        // subtracted.
        modelView.set(cameraRotation);
        RenderSystem.applyModelViewMatrix();

        // The loop works on a copy, and the queue itself is cleared after the loop.
        ArrayList<ProjectorBlockEntity> finalList = new ArrayList<>(queue);

        for (var tile : finalList) {
            PyramidGeometry p = tile.getProjection();
            if (p == null) continue;

            Level level = tile.getLevel();
            float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);

            List<Entity> entities = level.getEntities((Entity) null, p.getContainingBoundingBox(),
                    e -> !e.isSpectator() && !e.isInvisible());
            // Only non-spectator, visible entities inside the pyramid's bounds cast shadows; the
            // returned tile index goes to the ShadowTile uniform.
            int shadowTile = ProjectorShadowMapRenderer.render(p, level, entities, partialTick);

            ShaderInstance shader = VistaModClient.PROJECTOR_SHADER.get();

            Vec3 lens = p.origin.subtract(cameraPos);

            setVec3(shader, "CameraToProjectorLens", lens);

            //transform matrix from camera relative to lens relative
            Matrix4f cameraRelativeToLensClip = p.getLensRelativeToLensClip()
                    .translate((float) -lens.x, (float) -lens.y, (float) -lens.z);

            shader.safeGetUniform("CameraRelativeToLensClip").set(cameraRelativeToLensClip);

            // The horizontal half-extent is widened by the aspect ratio. For example, tanHalfFov
            // 0.5 at 16/9 gives (0.889, 0.5).
            shader.safeGetUniform("LensTanHalfFov").set(p.tanHalfFov * p.aspectRatio, p.tanHalfFov);
            shader.safeGetUniform("LensNear").set(PyramidGeometry.LENS_NEAR);
            shader.safeGetUniform("LensFar").set(p.maxDepth);
            // The focus distance is never below 1 block.
            shader.safeGetUniform("LensFocus").set(Math.max(1.0f, p.getCenterDepth()));
            shader.safeGetUniform("ShadowTile").set(shadowTile);
            shader.safeGetUniform("Intensity").set(ClientConfigs.PROJECTOR_INTENSITY.get());
            shader.safeGetUniform("BeamStrength").set(ClientConfigs.PROJECTOR_FANCY_BEAM.get() ? ClientConfigs.PROJECTOR_BEAM_STRENGTH.get() : 0f);

            Vec2i screenSize = tile.getScreenPixelSize();
            ScreenFit.Bounds scrFit = tile.getVideoSource().getScreenFit()
                    .computeBounds((float) screenSize.x() / screenSize.y());
            shader.safeGetUniform("PictureScale").set(scrFit.quadScaleX() / scrFit.uScale(), scrFit.quadScaleY() / scrFit.vScale());

            boolean paused = tile.isPaused();

            boolean shouldUpdate = !paused && LOD.at(tile).within(ClientConfigs.PROJECTOR_UPDATE_DISTANCE.get());
            TvScreenVertexConsumers.setProjecting(true);
            // The projecting flag is on only while the consumer is obtained. A paused tile gets a
            // partial tick of 1, and frames advance only when the tile is unpaused and within the
            // update distance.
            VertexConsumer vc = tile.getVideoSource().getVideoFrameBuilder(tile,
                    paused? 1 : partialTick, BUFFERS, shouldUpdate, screenSize,
                    screenSize, tile.getPlaybackTicks(), paused,
                    tile.fadeAnimation, tile.endermanLook.animation, tile.showsTime());
            TvScreenVertexConsumers.setProjecting(false);

            //we only need a mesh of the frustum far plane
            //then, per-vertex lens-relative coordinate can be calculated in the fragment shader
            //this is transformed eye -> worldspace using the last part of the inverse projView matrix

            //horizontal bottom-right, bottom-left, bottom-right...
            Vec3[] corners = p.getFarCorners().clone();
            // The far corners are cloned and then made camera-relative, like the lens position.
            for (int i = 0; i < 4; i++) {
                corners[i] = corners[i].subtract(cameraPos);
            }

            // Each quad repeats the lens vertex, so it collapses into a triangle from the lens to
            // one far edge; together they make the pyramid's four sides.
            for (int i = 0; i < 4; i++) {
                addVertex(vc, lens); //todo: roundHalfAwayFromZero()
                addVertex(vc, lens);
                addVertex(vc, corners[(i + 1) % 4]);
                addVertex(vc, corners[i]);
            }

            //top quad
            for (Vec3 c : corners) {
                addVertex(vc, c);
            }

            //the near frustum plane "fixes" the culling problem for nearby areas while looking in the same direction.
            //however, this large quad often straddles the frustum, turning the culling problem into a culling big tri splitting into two split by 1 sliver of depth
            //when the player looks away from that tri, the next frame, the cull leaves a 1-sliver gap behind the player, haunting him all the way back to the projector.
            // disabling depth test
            RenderSystem.disableDepthTest();

            // The uniforms on the shared shader are overwritten for each tile, so each projector's
            // mesh is flushed before the next tile is processed.
            BUFFERS.endBatch();

            RenderSystem.enableDepthTest();
        }

        // This empties the top queue for the next frame; the queue itself stays on the stack until
        // endLevelPass.
        queue.clear();

        // Restores the modelview that was replaced above.
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    public static int getBackgroundColor() {
        // Returns 0 until the first copy has been made.
        return wallColorCopy == null ? 0 : wallColorCopy.getColorTextureId();
    }

    private static void copyBackgroundColor() {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        int w = main.width;
        int h = main.height;
        // The copy only grows. If the window shrinks from 1920x1080 to 1280x720 it is kept as is;
        // if the width later becomes 2560, it is resized to 2560x1080.
        if (wallColorCopy == null) {
            wallColorCopy = new TextureTarget(w, h, false, Minecraft.ON_OSX);
        } else if (wallColorCopy.width < w || wallColorCopy.height < h) {
            wallColorCopy.resize(Math.max(w, wallColorCopy.width), Math.max(h, wallColorCopy.height), Minecraft.ON_OSX);
        }

        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, wallColorCopy.frameBufferId);
        // Only the current w x h region is copied, pixel for pixel, with nearest filtering.
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

        // The blit left the copy bound for drawing, so the main target is bound again for later
        // rendering.
        main.bindWrite(false);
    }

    private static void setVec3(ShaderInstance shader, String name, Vec3 v) {
        shader.safeGetUniform(name).set((float) v.x, (float) v.y, (float) v.z);
    }

    private static void addVertex(VertexConsumer vc, Vec3 p) {
        // Only the position carries data: the color is opaque white, the UV, overlay and light are
        // zero, and the normal points up.
        vc.addVertex((float) p.x, (float) p.y, (float) p.z,
                -1, 0, 0, 0, 0, 0f,
                1f, 0f);
    }
}
