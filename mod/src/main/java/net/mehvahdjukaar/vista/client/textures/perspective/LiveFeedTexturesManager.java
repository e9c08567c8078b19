package net.mehvahdjukaar.vista.client.textures.perspective;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.mehvahdjukaar.moonlight.api.client.texture_renderer.DynamicTextureRenderer;
import net.mehvahdjukaar.moonlight.api.client.texture_renderer.RenderableDynamicTexture;
import net.mehvahdjukaar.vista.VistaMod;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A texture per live feed, refreshed when {@link #SCHEDULER} allows it.
 */
public class LiveFeedTexturesManager {

    public static final AtomicReference<FeedScheduler> SCHEDULER = new AtomicReference<>(new FeedScheduler(1));
    private static final int TEXTURE_SIZE = 128;

    /**
     * The feed's texture, or null while it is not available.
     */
    @Nullable
    public static ResourceLocation requestFeedTexture(UUID feed, long gameTime, boolean shouldUpdate) {
        boolean refresh = shouldUpdate && SCHEDULER.get().shouldRefresh(feed, gameTime);
        // The feed's view comes from its broadcaster; here the texture is only (re)opened.
        RenderableDynamicTexture texture = DynamicTextureRenderer.requestTexture(VistaMod.res("live_feed/" + feed), TEXTURE_SIZE, t -> {
        }, refresh);
        return texture == null ? null : texture.getTextureLocation();
    }
}
