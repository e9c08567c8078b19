/*
 * Draws a projector's light beam as a faint translucent frustum during normal block entity
 * rendering, and queues the projector so its picture can be drawn later in a separate pass. A
 * deque of per-pass lists lets nested level renders each collect their own projectors:
 * onLevelRenderStart pushes a list, render adds to the top list, renderQueued drains it, and
 * endLevelPass pops it. renderQueued copies the main colour buffer into wallColorCopy, gets a
 * shadow tile from ProjectorShadowMapRenderer, fills the projector shader's uniforms, and emits
 * the projection pyramid through the video source's vertex consumer. getBackgroundColor exposes
 * the copied colour texture.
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
import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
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
     * Used only by renderQueued, which flushes it with endBatch after each projector so one
     * projector's geometry never mixes with the next.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.immediate(new ByteBufferBuilder(1536));
    /**
     * The top of the deque (peek) is the current pass. If no pass has been started, render draws
     * only the beam and nothing is queued.
     */
    private static final Deque<List<ProjectorBlockEntity>> QUEUES = new ArrayDeque<>();

    /**
     * Created on first use and only ever grown, so it can be larger than the main target.
     */
    private static RenderTarget wallColorCopy;

    public ProjectorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int getViewDistance() {
        return ClientConfigs.PROJECTOR_RENDER_DISTANCE.get();
    }

    @Override
    public boolean shouldRenderOffScreen(ProjectorBlockEntity blockEntity) {
        // On Fabric this is always true; elsewhere it holds only while a projection exists.
        return PlatHelper.getPlatform().isFabric() || blockEntity.getProjection() != null;
    }

    @Override
    public AABB getRenderBoundingBox(ProjectorBlockEntity tile) {
        // Returns the block cell on its own when there is no projection, otherwise the union of
        // the cell and the projection volume.
        PyramidGeometry p = tile.getProjection();
        AABB box = new AABB(tile.getBlockPos());
        if (p == null) return box;
        return box.minmax(p.getContainingBoundingBox());
    }

    @Override
    public void render(ProjectorBlockEntity tile, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (CompatHandler.IRIS && IrisCompat.isRenderingShadowPass()) {
            return;
        }

        PyramidGeometry p = tile.getProjection();
        if (p != null) {
            // If the projector shader is the very same instance as the vanilla translucent
            // emissive shader, nothing is drawn at all.
            if (VistaModClient.PROJECTOR_SHADER.get() == GameRenderer.getRendertypeEntityTranslucentEmissiveShader()) {
                return;
            }
            LOD lod = LOD.at(tile);
            // This is the squared size, so the limits 1 and 4 correspond to sizes 1 and 2. For
            // example, a 1.5×1 picture gives 3.25: it passes the first check but is skipped unless
            // lod.isFar() holds.
            float length = p.getFocusedPictureSize().lengthSquared();
            if (length <= 1 && !lod.isMedium()) {
                return;
            }
            if (length <= 4 && !lod.isFar()) {
                return;
            }

            // Only the picture needs a pass list; the beam below is drawn either way.
            if (!QUEUES.isEmpty()) {
                QUEUES.peek().add(tile);
            }
            renderBeamFrustum(p, tile.getBlockPos(), poseStack, buffer);

        }
    }

    // ── Beam frustum ──────────────────────────────────────────────────────────

    private static void renderBeamFrustum(PyramidGeometry p, BlockPos pos, PoseStack poseStack, MultiBufferSource buffer) {
        // The pose stack is already at the block, so every point is made relative to the block's
        // lower corner.
        Vec3 blockOrigin = Vec3.atLowerCornerOf(pos);
        Vec3 lens = p.origin.subtract(blockOrigin);
        // The near face is a rectangle centred on the lens, spanning ±beamH along p.right and
        // p.up.
        float beamH = 0.1875f;

        Vec3 x = p.right.scale(beamH);
        Vec3 y = p.up.scale(beamH);

        // The corners are listed in order around the rectangle, so i and (i+1)%4 always form an
        // edge.
        Vec3[] near = {
                lens.subtract(x).subtract(y),
                lens.add(x).subtract(y),
                lens.add(x).add(y),
                lens.subtract(x).add(y)
        };
        Vec3[] far = p.getFarCorners();

        //find where to stop cone near the ground
        float dist = Math.min(3.75f, p.getCenterDepth() * 0.25f);

        int color = 16774109;
        // Alpha fades from 13 at the lens to 0 at the cut-off end.
        int startAlpha = 13;
        int endAlpha = 0;

        // This is the fraction of maxDepth where the beam stops. For example, centre depth 8 gives
        // dist 2, and with maxDepth 10 that makes t 0.2. It is clamped to 1 so the end never goes
        // past the far corners, which are first moved into block-relative space.
        float t = Math.min(1.0f, dist / p.maxDepth);
        Vec3[] end = new Vec3[4];
        for (int i = 0; i < 4; i++) end[i] = near[i].lerp(far[i].subtract(blockOrigin), t);

        VertexConsumer vc = buffer.getBuffer(VistaRenderTypes.PROJECTOR_BEAM);
        Matrix4f mat = poseStack.last().pose();
        // Four side quads join each near edge to the matching end edge. There are no caps, so the
        // beam is an open tube.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            beamVertex(vc, mat, near[i], color, startAlpha);
            beamVertex(vc, mat, near[j], color, startAlpha);
            beamVertex(vc, mat, end[j], color, endAlpha);
            beamVertex(vc, mat, end[i], color, endAlpha);
        }
    }

    private static void beamVertex(VertexConsumer vc, Matrix4f mat, Vec3 v, int color, int alpha) {
        // Merges the alpha with the RGB bits of color.
        vc.addVertex(mat, (float) v.x, (float) v.y, (float) v.z).setColor(FastColor.ARGB32.color(alpha, color));
    }

    // ── Queued picture rendering ──────────────────────────────────────────────

    public static void onLevelRenderStart() {
        QUEUES.push(new ArrayList<>());
    }

    public static void endLevelPass() {
        // Calls must pair with onLevelRenderStart: ArrayDeque.pop throws if the deque is empty.
        QUEUES.pop();
    }


    public static void renderQueued(Vec3 cameraPos, Matrix4f cameraRotation) {
        List<ProjectorBlockEntity> queue = QUEUES.peek();
        // peek returns null when no pass is open.
        if (queue == null || queue.isEmpty()) return;

        // The copy is taken before any projection in this pass is drawn.
        copyBackgroundColor();

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        // All vertices below have cameraPos subtracted, so the model-view carries only the camera
        // rotation.
        modelView.set(cameraRotation);
        RenderSystem.applyModelViewMatrix();

        // The loop runs over a snapshot. Anything added to the queue during the loop is not drawn
        // and is discarded by the clear below.
        List<ProjectorBlockEntity> finalList = new ArrayList<>(queue);
        for (ProjectorBlockEntity tile : finalList) {
            PyramidGeometry p = tile.getProjection();
            if (p == null) continue;

            Level level = tile.getLevel();
            float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
            // Spectators and invisible entities are left out, so they cast no shadow.
            List<Entity> entities = level.getEntities((Entity) null, p.getContainingBoundingBox(), e -> !e.isSpectator() && !e.isInvisible());

            // Returns the atlas tile index just drawn; it is passed to the shader as ShadowTile.
            int shadowTile = ProjectorShadowMapRenderer.render(p, level, entities, partialTick);

            ShaderInstance shader = VistaModClient.PROJECTOR_SHADER.get();
            Vec3 lens = p.origin.subtract(cameraPos);

            setVec3(shader, "CameraToProjectorLens", lens);

            // Translating by -lens turns camera-relative positions into lens-relative ones before
            // the lens clip transform is applied.
            Matrix4f cameraRelativeToLensClip = p.getLensRelativeToLensClip()
                    .translate((float) -lens.x, (float) -lens.y, (float) -lens.z);
            shader.safeGetUniform("CameraRelativeToLensClip").set(cameraRelativeToLensClip);

            // The horizontal half-angle tangent is widened by the aspect ratio; the vertical one
            // is used as is.
            shader.safeGetUniform("LensTanHalfFov").set(p.tanHalfFov * p.aspectRatio, p.tanHalfFov);
            shader.safeGetUniform("LensNear").set(0.05f);
            shader.safeGetUniform("LensFar").set(p.maxDepth);
            // The focus depth is never below 1.
            shader.safeGetUniform("LensFocus").set(Math.max(1.0f, p.getCenterDepth()));
            shader.safeGetUniform("ShadowTile").set(shadowTile);
            shader.safeGetUniform("Intensity").set(ClientConfigs.PROJECTOR_INTENSITY.get().floatValue());

            Vec2i screenSize = tile.getScreenPixelSize();
            ScreenFit.Bounds scrFit = tile.getVideoSource().getScreenFit().computeBounds((float) screenSize.x() / screenSize.y());
            // The scale per axis is the quad scale divided by the UV scale that the screen fit
            // computes for the screen's aspect ratio.
            shader.safeGetUniform("PictureScale").set(scrFit.quadScaleX() / scrFit.uScale(), scrFit.quadScaleY() / scrFit.vScale());

            boolean paused = tile.isPaused();
            // The video advances only when not paused and within the configured update distance.
            // While paused, a fixed partial tick of 1 is used.
            boolean shouldUpdate = !paused && LOD.at(tile).within(ClientConfigs.PROJECTOR_UPDATE_DISTANCE.get());
            // The projecting flag is set only around obtaining the frame builder.
            TvScreenVertexConsumers.setProjecting(true);
            VertexConsumer vc = tile.getVideoSource().getVideoFrameBuilder(tile, paused ? 1 : partialTick, BUFFERS, shouldUpdate, screenSize, screenSize,
                    tile.getPlaybackTicks(), paused, tile.fadeAnimation, tile.endermanLook.animation, tile.showsTime());
            TvScreenVertexConsumers.setProjecting(false);

            // The array is cloned so that subtracting cameraPos does not overwrite the geometry's
            // own corners.
            Vec3[] corners = p.getFarCorners().clone();
            for (int i = 0; i < 4; i++) corners[i] = corners[i].subtract(cameraPos);

            for (int i = 0; i < 4; i++) {
                // The lens vertex is repeated, so each quad collapses into a triangle. Four sides
                // plus the far cap at the next loop close the pyramid.
                addVertex(vc, lens);
                addVertex(vc, lens);
                addVertex(vc, corners[(i + 1) % 4]);
                addVertex(vc, corners[i]);
            }
            for (Vec3 c : corners) addVertex(vc, c);

            // Depth testing is off only while the batch is flushed.
            RenderSystem.disableDepthTest();
            BUFFERS.endBatch();
            RenderSystem.enableDepthTest();
        }

        // The list is emptied so a later call in the same pass starts empty; then the camera
        // model-view is restored.
        queue.clear();
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    public static int getBackgroundColor() {
        // Returns 0 until the first copy has been made.
        return wallColorCopy == null ? 0 : wallColorCopy.getColorTextureId();
    }

    private static void copyBackgroundColor() {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        int w = main.width, h = main.height;
        // The target is grown to the larger of each dimension, and the blit copies only the w×h
        // region from the origin.
        if (wallColorCopy == null) {
            wallColorCopy = new TextureTarget(w, h, false, Minecraft.ON_OSX);
        } else if (wallColorCopy.width < w || wallColorCopy.height < h) {
            wallColorCopy.resize(Math.max(w, wallColorCopy.width), Math.max(h, wallColorCopy.height), Minecraft.ON_OSX);
        }
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, wallColorCopy.frameBufferId);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // Rebinds the main target for drawing without changing the viewport.
        main.bindWrite(false);
    }

    private static void setVec3(ShaderInstance shader, String name, Vec3 v) {
        shader.safeGetUniform(name).set((float) v.x, (float) v.y, (float) v.z);
    }

    private static void addVertex(VertexConsumer vc, Vec3 p) {
        // Every attribute except position is fixed: white colour, zero UV, overlay and light, and
        // an upward normal.
        vc.addVertex((float) p.x, (float) p.y, (float) p.z, -1, 0f, 0f, 0, 0, 0f, 1f, 0f);
    }
}
