/*
 * Shows a live feed on a screen. It asks LiveFeedTexturesManager for the feed's texture at the
 * tile level's game time and passes it to TvScreenVertexConsumers, which chooses between the TV
 * render type and the projector render type. The frame is filled edge to edge.
 */
package net.mehvahdjukaar.vista.client.video_source;

import java.util.Objects;
import java.util.UUID;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.client.textures.ScreenFit;
import net.mehvahdjukaar.vista.client.textures.TvScreenVertexConsumers;
import net.mehvahdjukaar.vista.client.textures.perspective.LiveFeedTexturesManager;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_4588;
import net.minecraft.client.renderer.MultiBufferSource;

/**
 * The live feed with this id.
 */
public record BroadcastVideoSource(UUID uuid) implements IVideoSource {

    @Override
    public ScreenFit getScreenFit() {
        return ScreenFit.FILL;
    }

    @Override
    public class_4588 getVideoFrameBuilder(TVBlockEntity tile, float partialTick, MultiBufferSource buffer, boolean shouldUpdate,
                                           Vec2i screenSize, Vec2i pixelEffectRes, int videoTicks, boolean paused,
                                           TVBlockEntity.Animation switchAnim, TVBlockEntity.Animation staticAnim, boolean showsTime) {
        // While the feed has no texture, the no-picture image is drawn; when shouldUpdate is
        // false, the scheduler is never asked, so the texture is only reopened and not refreshed.
        return TvScreenVertexConsumers.getVertexConsumer(buffer, Objects.requireNonNullElse(
                LiveFeedTexturesManager.requestFeedTexture(uuid, tile.getLevel().getGameTime(), shouldUpdate), PictureTapeVideoSource.NO_PICTURE),
                partialTick, pixelEffectRes, switchAnim, staticAnim);
    }
}
