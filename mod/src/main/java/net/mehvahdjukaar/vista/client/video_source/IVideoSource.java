package net.mehvahdjukaar.vista.client.video_source;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.client.textures.ScreenFit;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_4588;
import net.minecraft.client.renderer.MultiBufferSource;

/**
 * What a TV or projector shows.
 */
public interface IVideoSource {

    ScreenFit getScreenFit();

    /**
     * The consumer the screen's quads go to, drawing the current frame.
     */
    class_4588 getVideoFrameBuilder(TVBlockEntity tile, float partialTick, MultiBufferSource buffer, boolean shouldUpdate,
                                    Vec2i screenSize, Vec2i pixelEffectRes, int videoTicks, boolean paused,
                                    TVBlockEntity.Animation switchAnim, TVBlockEntity.Animation staticAnim, boolean showsTime);
}
