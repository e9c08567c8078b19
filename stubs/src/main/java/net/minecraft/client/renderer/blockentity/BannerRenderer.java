// Stand-in for Minecraft's BannerRenderer: the flag drawn in its base colour, then once per pattern layer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class BannerRenderer {
    public static void renderPatterns(PoseStack pose, MultiBufferSource buffer, int light, int overlay, ModelPart flag,
                                      Material base, boolean banner, DyeColor baseColor, BannerPatternLayers patterns) {
        // The banner argument is ignored here; Minecraft uses it to pick banner or shield
        // textures.
        flag.render(pose, buffer.getBuffer(RenderType.entitySolid(base.texture())), light, overlay, baseColor.getTextureDiffuseColor());
        for (BannerPatternLayers.Layer layer : patterns.layers()) {
            flag.render(pose, buffer.getBuffer(RenderType.entitySolid(layer.pattern())), light, overlay, layer.color().getTextureDiffuseColor());
        }
    }
}
