// Stand-in for Minecraft's EntityRenderer: draws the entity's box, for want of models.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;

/**
 * Concrete here and draws the entity's box; Minecraft's is abstract, leaving models to subclasses.
 */
public class EntityRenderer<T extends Entity> {
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        float w = entity.getType().width() / 2, h = entity.getType().height();
        for (BakedQuad quad : BakedQuad.box(-w, 0, -w, w, h, w)) {
            buffer.getBuffer(RenderType.solid()).putBulkData(poseStack.last(), quad, new float[]{1, 1, 1, 1}, 1, 1, 1, 1,
                    new int[]{light, light, light, light}, OverlayTexture.NO_OVERLAY, false);
        }
    }
}
