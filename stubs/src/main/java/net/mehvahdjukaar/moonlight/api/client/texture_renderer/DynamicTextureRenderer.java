// Stand-in for Moonlight's DynamicTextureRenderer: one texture per id, drawn when first asked for (or each time when it updates every frame).
package net.mehvahdjukaar.moonlight.api.client.texture_renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class DynamicTextureRenderer {
    private static final Map<ResourceLocation, RenderableDynamicTexture> TEXTURES = new HashMap<>();

    /**
     * The size is ignored in this stub, unlike Moonlight, which makes the texture that size.
     */
    @Nullable
    public static RenderableDynamicTexture requestTexture(ResourceLocation id, int size, Consumer<RenderableDynamicTexture> drawer,
                                                          boolean updateEachFrame) {
        RenderableDynamicTexture texture = TEXTURES.get(id);
        if (texture == null || updateEachFrame) {
            if (texture == null) TEXTURES.put(id, texture = new RenderableDynamicTexture(id));
            drawer.accept(texture);
        }
        return texture;
    }

    /**
     * The texture argument is ignored here, so nothing drawn reaches it.
     */
    public static void drawAsInGUI(RenderableDynamicTexture texture, Consumer<GuiGraphics> drawer) {
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(new ByteBufferBuilder(256));
        drawer.accept(new GuiGraphics(buffers));
        buffers.endBatch();
    }
}
