// Stand-in for Minecraft's EntityRenderDispatcher: places the pose and hands the entity to its type's renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private static final EntityRenderer<Entity> BOX = new EntityRenderer<>();
    /**
     * Ignored here; Minecraft keeps the flag to decide whether shadows are drawn.
     */
    public void setRenderShadow(boolean renderShadow) {
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int light) {
        var renderer = (EntityRenderer<E>) EntityRenderers.RENDERERS.getOrDefault(entity.getType(), BOX);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffer, light);
        poseStack.popPose();
    }
}
