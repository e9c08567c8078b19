/*
 * Draws a TV block entity's picture as one textured quad on its front face. The render method
 * skips shadow passes, draws wires when electricity is enabled, and returns early if the screen is
 * off, plane-culled or too small for the current level of detail. Otherwise it moves the pose
 * stack onto the screen face and gets a vertex consumer from the video source. It then sets full
 * block light with the sky light of the block in front, scales the quad and UVs by the source's
 * ScreenFit, and emits it through addQuad, which writes four vertices through vert.
 */
package net.mehvahdjukaar.vista.client.renderer;

import net.mehvahdjukaar.moonlight.api.client.util.LOD;
import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.client.textures.ScreenFit;
import net.mehvahdjukaar.vista.client.textures.TvScreenVertexConsumers;
import net.mehvahdjukaar.vista.client.textures.perspective.LiveFeedTexturesManager;
import net.mehvahdjukaar.vista.client.video_source.BroadcastVideoSource;
import net.mehvahdjukaar.vista.client.video_source.IVideoSource;
import net.mehvahdjukaar.vista.common.tv.TVBlock;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.mehvahdjukaar.vista.configs.CommonConfigs;
import net.mehvahdjukaar.vista.integration.CompatHandler;
import net.mehvahdjukaar.vista.integration.iris.IrisCompat;
import net.mehvahdjukaar.vista.integration.refurbished_furniture.RefurbishedFurnitureCompat;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Vector3f;

public class TvBlockEntityRenderer implements class_827<TVBlockEntity> {

    public TvBlockEntityRenderer(class_5614.class_5615 context) {
    }

    public int method_33893() {
        return 128;
    }

    @Override
    public boolean method_3563(TVBlockEntity blockEntity) {
        return PlatHelper.getPlatform().isFabric();
    }

    /**
     * Stretches the one-block box over the whole connected screen, upward by height - 1 and
     * sideways by width - 1 along the facing's horizontal axis. For example, width 3 and height 2
     * with facing field_11034 gives a stretch of (0, 1, -2). Any other facing leaves the single
     * block box.
     */
    public class_238 getRenderBoundingBox(TVBlockEntity tile) {
        class_238 aabb = new class_238(tile.method_11016());
        class_2350 dir = tile.method_11010().method_11654(TVBlock.field_11177);
        Vec2i connection = tile.getConnectedCount();
        float width = connection.x();
        float height = connection.y();
        if (dir == class_2350.field_11034) {
            return aabb.method_1012(0, height - 1, -width + 1);
        } else if (dir == class_2350.field_11039) {
            return aabb.method_1012(0, height - 1, width - 1);
        } else if (dir == class_2350.field_11043) {
            return aabb.method_1012(-width + 1, height - 1, 0);
        } else if (dir == class_2350.field_11035) {
            return aabb.method_1012(width - 1, height - 1, 0);
        }
        return aabb;
    }

    @Override
    public void method_3569(TVBlockEntity blockEntity, float partialTick, class_4587 poseStack,
                            class_4597 buffer, int light, int overlay) {

        // Both shadow-pass checks keep the screen out of depth-only passes, from Iris and from the
        // projector shadow map.
        if (CompatHandler.IRIS && IrisCompat.isRenderingShadowPass()) return;
        if (ProjectorShadowMapRenderer.isRenderingShadowmap()) return;

        if (CommonConfigs.isTvElectricityEnabled()) RefurbishedFurnitureCompat.renderNodeAndWires(blockEntity);

        if (!blockEntity.isScreenOn(partialTick)) return;

        class_2350 dir = blockEntity.method_11010().method_11654(TVBlock.field_11177);
        // distance cull
        LOD lod = LOD.at(blockEntity);

        // frustum
        Vec2i screenSize = blockEntity.getScreenPixelSize();
        var screenCenter = blockEntity.getScreenBlockCenter();
        int max = Math.max(screenSize.x(), screenSize.y());
        // Converts the larger pixel side to blocks at 16 px per block and adds a 1.5x margin; a
        // 60x60 screen gives 60 / 16 * 1.5 = 5.625.
        if (lod.isPlaneCulled(dir, 0.5f, (max / 16f) * 1.5f, 0)) {
            return;
        }
        // size cull

        float length = blockEntity.getConnectedCount().lengthSquared();
        // lengthSquared is x² + y², so a 1x1 screen gives 2 and fails only the second check,
        // returning unless lod.isFar(); a 2x2 screen gives 8 and passes both.
        if (length <= 1 && !lod.isMedium()) {
            return;
        }
        if (length <= 4 && !lod.isFar()) {
            return;
        }

        float yaw = dir.method_10144();
        poseStack.method_22903();
        poseStack.method_22904(0.5, 0.5, 0.5);
        // Turns about the block center so the local frame faces out of the block, then moves to
        // the screen center, with x negated. Depth -0.505 sits slightly in front of the face, and
        // -0.5 is used when sfx are on.
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
        float depth = TvScreenVertexConsumers.hasSfx() ? -0.500f : -0.505f;
        poseStack.method_46416(-screenCenter.field_1343, screenCenter.field_1342, depth);

        // Pixel effects use the real screen resolution only when SCALE_PIXELS is on; otherwise
        // they use the fixed minimum size.
        Vec2i pixelEffectRes = ClientConfigs.SCALE_PIXELS.get() ? screenSize :
                TVBlockEntity.MIN_SCREEN_PIXEL_SIZE_VEC;

        //video stuff
        boolean paused = blockEntity.isPaused();
        // Frames advance only while unpaused and within the configured update distance.
        boolean shouldUpdate = !paused &&
                lod.within(ClientConfigs.UPDATE_DISTANCE.get());

        var switchAnim = blockEntity.fadeAnimation;

        var staticAnim = blockEntity.endermanLook.animation;

        int videoTicks = blockEntity.getPlaybackTicks();

        boolean showsTime = blockEntity.showsTime();

        IVideoSource videoSource = blockEntity.getVideoSource();


        // A paused screen passes partial tick 1 so the held frame does not shift between render
        // frames.
        var vc = videoSource.getVideoFrameBuilder(
                blockEntity, paused ? 1f : partialTick, buffer,
                shouldUpdate, screenSize, pixelEffectRes,
                videoTicks, paused, switchAnim, staticAnim, showsTime);


        class_1937 world = blockEntity.method_10997();
        int skyBrightness = world.method_8314(class_1944.field_9284, blockEntity.method_11016().method_10093(dir));
        // Block light is fixed at 15 so the screen looks lit; only sky light comes from the world.
        light = class_765.method_23687(15, skyBrightness);
        // At 16 pixels per block, the half-size in blocks is pixels / 32, so 60 px gives 1.875.
        float halfW = screenSize.x() / 32f;
        float halfH = screenSize.y() / 32f;
        ScreenFit.Bounds fit =
                videoSource.getScreenFit().computeBounds((float) screenSize.x() / screenSize.y());
        // Crops the UVs symmetrically; for uScale 0.8, u runs from 0.1 to 0.9.
        float u0 = (1f - fit.uScale()) / 2f, v0 = (1f - fit.vScale()) / 2f;
        halfW *= fit.quadScaleX();
        halfH *= fit.quadScaleY();
        addQuad(vc, poseStack, -halfW, -halfH, halfW, halfH, u0, v0, 1f - u0, 1f - v0, light);

        // debug caption with the broadcast id
        if (ClientConfigs.rendersDebug() && videoSource instanceof BroadcastVideoSource broadcast) {
            float endermanAnim = blockEntity.endermanLook.animation.getValue(partialTick);
            ScreenDebugText.draw(broadcast.uuid(), LiveFeedTexturesManager.SCHEDULER.get(),
                    poseStack, buffer, 1, 1.5f, endermanAnim != 0 ? "p " + endermanAnim : null);
        }

        poseStack.method_22909();
    }

    public static void addQuad(class_4588 builder, class_4587 poseStack, float x1, float y1,
                               float x2, float y2, int light) {
        // Maps the full texture, from 0 to 1 in both u and v.
        addQuad(builder, poseStack, x1, y1, x2, y2, 0, 0, 1, 1, light);
    }

    public static void addQuad(class_4588 builder, class_4587 poseStack,
                               float x1, float y1, float x2, float y2,
                               float u1, float v1, float u2, float v2,
                               int light) {
        // Splits packed light into its low 16 bits (block) and high 16 bits (sky) for
        // method_22921.
        int lu = light & 0xFFFF;
        int lv = light >> 16 & 0xFFFF;
        var last = poseStack.method_23760();
        // The quad faces local -Z, turned by the pose's normal matrix.
        Vector3f normal = last.method_23762().transform(new Vector3f(0, 0, -1));
        // The u coordinate runs opposite to x (x1 takes u2), and v1 goes with y2.
        vert(builder, poseStack, x1, y2, u2, v1, lu, lv, normal);
        vert(builder, poseStack, x2, y2, u1, v1, lu, lv, normal);
        vert(builder, poseStack, x2, y1, u1, v2, lu, lv, normal);
        vert(builder, poseStack, x1, y1, u2, v2, lu, lv, normal);
    }

    private static void vert(class_4588 builder, class_4587 poseStack, float x, float y,
                             float u, float v, int lu, int lv, Vector3f normal) {
        builder.method_22918(poseStack.method_23760().method_23761(), x, y, 0.0F);
        builder.method_22915(1f, 1f, 1f, 1f);
        builder.method_22913(u, v);
        builder.method_22922(class_4608.field_21444);
        builder.method_22921(lu, lv);
        builder.method_22914(normal.x, normal.y, normal.z);
    }

}
