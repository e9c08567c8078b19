// Stand-in for Moonlight's RenderableDynamicTexture: a texture the mod draws into, known by its id.
package net.mehvahdjukaar.moonlight.api.client.texture_renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderableDynamicTexture {
    private final ResourceLocation id;

    RenderableDynamicTexture(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getTextureLocation() {
        return id;
    }
}
