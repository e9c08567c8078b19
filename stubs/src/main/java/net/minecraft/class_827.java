// Stand-in: Fabric intermediary name of BlockEntityRenderer; the Mojang-named calls hand on to the intermediary ones.
package net.minecraft;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface class_827<T extends BlockEntity> extends BlockEntityRenderer<T> {
    void method_3569(T blockEntity, float partialTick, class_4587 poseStack, class_4597 buffer, int light, int overlay);

    default boolean method_3563(T blockEntity) {
        return false;
    }

    default int method_33893() {
        return 64;
    }

    @Override
    default void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        method_3569(blockEntity, partialTick, poseStack, buffer instanceof class_4597 b ? b : buffer::getBuffer, light, overlay);
    }

    @Override
    default boolean shouldRenderOffScreen(T blockEntity) {
        return method_3563(blockEntity);
    }

    @Override
    default int getViewDistance() {
        return method_33893();
    }
}
