/*
 * Supplies picture-tape textures for banner items by drawing the banner flag, with its base color
 * and pattern layers, into a dynamic 128-pixel texture. getTexture builds a resource id from a
 * hash of the color and patterns, so banners that look the same share one texture. It requests
 * that texture from DynamicTextureRenderer with drawBanner as the draw callback, and returns null
 * when no texture is returned.
 */
package net.mehvahdjukaar.vista.client.ui.picture_tape;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Objects;

import net.mehvahdjukaar.moonlight.api.client.texture_renderer.DynamicTextureRenderer;
import net.mehvahdjukaar.moonlight.api.client.texture_renderer.RenderableDynamicTexture;
import net.mehvahdjukaar.vista.VistaMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.jetbrains.annotations.Nullable;

public class BannerTapeEntryRenderer implements TapeEntryRenderer {

    private static final int TEXTURE_SIZE = 128; //banners are huge

    @Override
    public boolean matches(ItemStack stack) {
        // getTexture casts to BannerItem, so it must only be called for stacks this method
        // accepts.
        return stack.getItem() instanceof BannerItem;
    }

    @Override
    public @Nullable ResourceLocation getTexture(ItemStack stack) {
        DyeColor color = ((BannerItem) stack.getItem()).getColor();
        // A banner without a patterns component falls back to the empty layers, so plain banners
        // of one color all hash to the same id.
        BannerPatternLayers patterns = stack.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
        ResourceLocation id = VistaMod.res("banner/" + Integer.toHexString(Objects.hash(color, patterns)));

        RenderableDynamicTexture texture = DynamicTextureRenderer.requestTexture(id,
                TEXTURE_SIZE, t -> drawBanner(t, color, patterns), false);
        return texture == null ? null : texture.getTextureLocation();
    }

    private static void drawBanner(RenderableDynamicTexture texture, DyeColor color, BannerPatternLayers patterns) {
        Minecraft mc = Minecraft.getInstance();
        // The flag part is taken from a freshly baked banner model on every draw.
        ModelPart flag = mc.getEntityModels().bakeLayer(ModelLayers.BANNER).getChild("flag");

        DynamicTextureRenderer.drawAsInGUI(texture, g -> {
            Lighting.setupForFlatItems();
            PoseStack pose = g.pose();

            //TODO: this needs to be re-done
            // banners are more than twice taller than wide
            pose.translate(8, 8, 0);
            // The flag is scaled 6.4 times with z mirrored, after being shifted 8 pixels into the
            // texture.
            float scale = 6.4f;
            pose.scale(scale, scale, -scale);
            pose.translate(0, 0.75f, 0);
            // The flag's rotation and height are reset, so it is drawn upright at a fixed offset.
            flag.xRot = 0;
            flag.y = -32;

            // The patterns are drawn at full brightness with no overlay, over the base banner
            // texture.
            BannerRenderer.renderPatterns(pose, g.bufferSource(), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    flag, ModelBakery.BANNER_BASE, true, color, patterns);
        });
    }
}
