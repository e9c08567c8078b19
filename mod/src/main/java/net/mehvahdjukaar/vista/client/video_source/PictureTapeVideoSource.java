/*
 * Plays a tape's stored stack list as a slideshow. getPicture picks an entry from the tick count,
 * checks it against PictureTapeEntries, and takes its texture from the first matching renderer in
 * PictureTapeRenderers. Whenever any step yields null, the no-picture image is drawn instead.
 */
package net.mehvahdjukaar.vista.client.video_source;

import java.util.List;
import java.util.Objects;

import net.mehvahdjukaar.moonlight.api.util.math.Vec2i;
import net.mehvahdjukaar.vista.VistaMod;
import net.mehvahdjukaar.vista.client.textures.ScreenFit;
import net.mehvahdjukaar.vista.client.textures.TvScreenVertexConsumers;
import net.mehvahdjukaar.vista.client.ui.picture_tape.PictureTapeRenderers;
import net.mehvahdjukaar.vista.client.ui.picture_tape.TapeEntryRenderer;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_4588;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Plays a picture tape: each entry shows for {@link #TICKS_PER_ENTRY} ticks, then the next.
 */
public record PictureTapeVideoSource(ItemStack tape) implements IVideoSource {

    public static final int TICKS_PER_ENTRY = 100;
    public static final ResourceLocation NO_PICTURE = VistaMod.res("textures/block/tv/no_picture.png");

    @Override
    public ScreenFit getScreenFit() {
        return ScreenFit.FIT;
    }

    @Override
    public class_4588 getVideoFrameBuilder(TVBlockEntity tile, float partialTick, MultiBufferSource buffer, boolean shouldUpdate,
                                           Vec2i screenSize, Vec2i pixelEffectRes, int videoTicks, boolean paused,
                                           TVBlockEntity.Animation switchAnim, TVBlockEntity.Animation staticAnim, boolean showsTime) {
        // Only videoTicks selects the frame; a paused tile keeps the same picture because its tick
        // count stops changing.
        return TvScreenVertexConsumers.getVertexConsumer(buffer, Objects.requireNonNullElse(getPicture(videoTicks), NO_PICTURE),
                partialTick, pixelEffectRes, switchAnim, staticAnim);
    }

    @Nullable
    public ResourceLocation getPicture(int videoTicks) {
        // A tape without the content component behaves like an empty one.
        List<ItemStack> entries = tape.getOrDefault(VistaMod.PICTURE_TAPE_CONTENT.get(), List.of());
        if (entries.isEmpty()) return null;
        // For example, 250 ticks with 3 entries gives 250 / 100 = 2, and 2 % 3 = 2, so the third
        // entry; at 300 ticks it wraps back to the first.
        ItemStack entry = entries.get(videoTicks / TICKS_PER_ENTRY % entries.size());
        // An item that is no longer an accepted entry shows no picture, even if a renderer would
        // match it.
        if (!PictureTapeEntries.isEntry(entry)) return null;
        TapeEntryRenderer renderer = PictureTapeRenderers.getRenderer(entry);
        return renderer == null ? null : renderer.getTexture(entry);
    }
}
