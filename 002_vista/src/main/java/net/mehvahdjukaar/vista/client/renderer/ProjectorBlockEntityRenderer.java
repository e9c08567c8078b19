/*
 * Renders a projector in two stages. During normal block-entity rendering, render draws a faint
 * translucent beam near the lens and, if a pass is open, records the tile. Later, renderQueued
 * draws each recorded tile's picture volume with the projector shader, using a depth tile from
 * ProjectorShadowMap. onLevelRenderStart pushes a queue and endLevelPass pops it, so the two must
 * be paired, and renderQueued works only on the queue on top.
 */
package net.mehvahdjukaar.vista.client.renderer;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class ProjectorBlockEntityRenderer implements BlockEntityRenderer<ProjectorBlockEntity> {
    /**
     * Shared immediate buffer that renderQueued flushes after every tile, so each draw uses the
     * uniforms set for that tile only.
     */
    private static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.immediate(new ByteBufferBuilder(1536));
    /**
     * Stack of per-pass tile lists. render adds only to the top list, so a tile rendered while no
     * pass is pushed is drawn as a beam but never queued.
     */
    private static final Deque<List<ProjectorBlockEntity>> QUEUES = new ArrayDeque<>();

    public ProjectorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int getViewDistance() {
        return ClientConfigs.PROJECTOR_RENDER_DISTANCE.get();
    }

    @Override
    public boolean shouldRenderOffScreen(ProjectorBlockEntity blockEntity) {
        // On Fabric this is always true; elsewhere it is true only while a projection exists.
        return PlatHelper.getPlatform().isFabric() || blockEntity.getProjection() != null;
    }

    @Override
    public AABB getRenderBoundingBox(ProjectorBlockEntity tile) {
        PyramidGeometry p = tile.getProjection();
        AABB box = new AABB(tile.getBlockPos());
        if (p == null) return box;
        // Grows the block's own box to also enclose the whole projection, so culling keeps the
        // renderer active while any part of the picture is in view.
        return box.minmax(p.getContainingBoundingBox());
    }

    @Override
    public void render(ProjectorBlockEntity tile, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int light, int overlay) {

        if (CompatHandler.IRIS && IrisCompat.isRenderingShadowPass()) return;
        PyramidGeometry p = tile.getProjection();
        if (p != null) {
            // Skips the whole render when the projector shader supplier returns the very same
            // instance as the vanilla translucent emissive shader.
            if (VistaModClient.PROJECTOR_SHADER.get() == GameRenderer.getRendertypeEntityTranslucentEmissiveShader())
                return;

            LOD lod = LOD.at(tile);
            // Squared picture size gates by LOD: size up to 1 also needs lod.isMedium(), and size
            // up to 4 needs lod.isFar(). For example, a (1,1) picture gives 2, which skips the
            // first check, so only isFar decides.
            float length = p.getFocusedPictureSize().lengthSquared();
            if (length <= 1 && !lod.isMedium()) return;
            if (length <= 4 && !lod.isFar()) return;

            if (!QUEUES.isEmpty()) QUEUES.peek().add(tile);

            renderBeamFrustum(p, tile.getBlockPos(), poseStack, buffer);
        }

    }


    /**
     * Draws the four side quads of a truncated pyramid in block-local space. The pyramid starts at
     * a small square of half-size 0.1875 around the lens, built along the projection's right and
     * up vectors, and ends part way toward the far corners.
     */
    private static void renderBeamFrustum(PyramidGeometry p, BlockPos pos, PoseStack poseStack, MultiBufferSource buffer) {
        Vec3 blockOrigin = Vec3.atLowerCornerOf(pos);
        Vec3 lens = p.origin.subtract(blockOrigin);

        float beamH = 0.1875F;
        Vec3 x = p.right.scale(beamH);
        Vec3 y = p.up.scale(beamH);

        Vec3[] near = new Vec3[4];
        near[0] = lens.subtract(x).subtract(y);
        near[1] = lens.add(x).subtract(y);
        near[2] = lens.add(x).add(y);
        near[3] = lens.subtract(x).add(y);

        Vec3[] far = p.getFarCorners();

        // The beam covers a quarter of the centre depth, capped at 3.75 blocks, and t is that as a
        // fraction of maxDepth. For example, centre depth 8 and maxDepth 16 give dist 2 and t
        // 0.125.
        float dist = Math.min(3.75f, p.getCenterDepth() * 0.25f);
        int color = 0x00FFF3DD;
        int startAlpha = 13;
        int endAlpha = 0;
        float t = Math.min(1f, dist / p.maxDepth);
        Vec3[] end = new Vec3[4];
        // Far corners are in world coordinates, so they are made block-relative before
        // interpolating.
        for (int i = 0; i < 4; i++) end[i] = near[i].lerp(far[i].subtract(blockOrigin), t);

        VertexConsumer vc = buffer.getBuffer(VistaRenderTypes.PROJECTOR_BEAM);
        Matrix4f mat = poseStack.last().pose();
        // Each side runs from near i to near j to end j to end i. Alpha fades from 13 at the lens
        // to 0 at the cut.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            beamVertex(vc, mat, near[i], color, startAlpha);
            beamVertex(vc, mat, near[j], color, startAlpha);
            beamVertex(vc, mat, end[j], color, endAlpha);
            beamVertex(vc, mat, end[i], color, endAlpha);
        }
    }

    private static void beamVertex(VertexConsumer vc, Matrix4f mat, Vec3 v, int color, int alpha) {
        vc.addVertex(mat, (float) v.x, (float) v.y, (float) v.z)
                .setColor(FastColor.ARGB32.color(alpha, color));
    }

    public static void onLevelRenderStart() {
        QUEUES.push(new ArrayList<>());
    }

    public static void endLevelPass() {
        QUEUES.pop();
    }

    /**
     * Sets the model-view matrix to cameraRotation so camera-relative positions line up. For each
     * queued tile it fills a depth tile, sets the lens uniforms and gets the video frame consumer.
     * It then emits the pyramid and flushes it with the depth test off.
     */
    public static void renderQueued(Vec3 cameraPos, Matrix4f cameraRotation) {
        var queue = QUEUES.peek();
        if (queue == null || queue.isEmpty()) return;

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.set(cameraRotation);
        RenderSystem.applyModelViewMatrix();

        for (ProjectorBlockEntity tile : queue) {
            PyramidGeometry p = tile.getProjection();
            if (p == null) continue;
            // Runs before the uniforms are set, because it switches render targets and matrices
            // itself and restores the main target on return.
            int shadowTile = ProjectorShadowMap.render(p, tile.getLevel());
            ShaderInstance shader = VistaModClient.PROJECTOR_SHADER.get();

            Vec3 lens = p.origin.subtract(cameraPos);
            setVec3(shader, "CameraToProjectorLens", lens);
            // Translating by the negated lens offset lets the shader map camera-relative positions
            // straight into lens clip space.
            Matrix4f cameraRelativeToLensClip = p.getLensRelativeToLensClip().translate((float) -lens.x, (float) -lens.y, (float) -lens.z);
            shader.safeGetUniform("CameraRelativeToLensClip").set(cameraRelativeToLensClip);
            //(X,Y) is half width and half height at distance 1 from the lens
            shader.safeGetUniform("LensTanHalfFov").set(p.tanHalfFov * p.aspectRatio, p.tanHalfFov);
            shader.safeGetUniform("LensNear").set(0.05F);
            shader.safeGetUniform("LensFar").set(p.maxDepth);
            shader.safeGetUniform("LensFocus").set(Math.max(1f, p.getCenterDepth()));
            shader.safeGetUniform("ShadowTile").set(shadowTile);

            Vec2i screenSize = tile.getScreenPixelSize();
            ScreenFit.Bounds scrFit = tile.getVideoSource().getScreenFit()
                    .computeBounds((float) screenSize.x() / screenSize.y());
            shader.safeGetUniform("PictureScale").set(scrFit.quadScaleX()/scrFit.uScale(), scrFit.quadScaleY()/scrFit.vScale());

            boolean paused = tile.isPaused();
            boolean shouldUpdate = !paused &&  LOD.at(tile).within(ClientConfigs.PROJECTOR_UPDATE_DISTANCE.get());
            float partialTick =  Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);

            // The projecting flag is set only while the frame builder is fetched.
            TvScreenVertexConsumers.setProjecting(true);
            // A paused tile passes a fixed partial tick of 1.
            VertexConsumer vc = tile.getVideoSource().getVideoFrameBuilder(tile, paused? 1 : partialTick, BUFFERS,
                    shouldUpdate,
                    screenSize, screenSize,
                    tile.getPlaybackTicks(), paused, tile.fadeAnimation, tile.endermanLook.animation, tile.showsTime());
            TvScreenVertexConsumers.setProjecting(false);

            // The clone keeps the reassignment below from writing into the array that
            // getFarCorners returned.
            Vec3[] corners = p.getFarCorners().clone();
            for (int i = 0; i < 4; i++) corners[i] = corners[i].subtract(cameraPos);

            //pyramid side faces, then the far face
            for (int i = 0; i < 4; i++) {
                // The lens is given twice, so each four-vertex side face collapses to a triangle
                // with its apex at the lens.
                addVertex(vc, lens);
                addVertex(vc, lens);
                addVertex(vc, corners[(i + 1) % 4]);
                addVertex(vc, corners[i]);
            }
            for (Vec3 c : corners) addVertex(vc, c);

            RenderSystem.disableDepthTest();
            BUFFERS.endBatch(); //immediate
            RenderSystem.enableDepthTest();
        }

        // Clearing the queue means a second call in the same pass draws nothing. The model-view
        // matrix pushed above is restored after that.
        queue.clear();
        modelView.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    private static void setVec3(ShaderInstance shader, String name, Vec3 v) {
        shader.safeGetUniform(name).set((float) v.x, (float) v.y, (float) v.z);
    }

    private static void addVertex(VertexConsumer vc, Vec3 p) {
        // Only the position carries data. Colour is white, UV, overlay and light are zero, and the
        // normal is +Y.
        vc.addVertex((float) p.x, (float) p.y, (float) p.z, -1, 0, 0, 0, 0, 0f, 1f, 0f);
    }

}
