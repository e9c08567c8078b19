// Stand-in for Minecraft's block renderer: every non-air block is a shaded cube.
package net.minecraft.client.renderer.block;

import java.util.Arrays;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** The vanilla block shade of each face, in Direction order. */
    private static final float[] SHADE = {0.5f, 1f, 0.8f, 0.8f, 0.6f, 0.6f};

    public void renderBatched(BlockState state, BlockPos pos, BlockGetter level, PoseStack poseStack, VertexConsumer consumer,
                              boolean checkSides, RandomSource random) {
        if (state.isAir()) return;
        // Every non-air block becomes a full cube here, where Minecraft draws the block's baked
        // model with its real lighting.
        for (BakedQuad quad : BakedQuad.box(0, 0, 0, 1, 1, 1)) {
            BlockPos n = pos.relative(quad.direction());
            if (checkSides && level.getBlockState(n).isCollisionShapeFullBlock(level, n)) continue;
            float[] brightness = new float[4];
            Arrays.fill(brightness, SHADE[quad.direction().ordinal()]);
            consumer.putBulkData(poseStack.last(), quad, brightness, 1, 1, 1, 1,
                    new int[]{LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT, LightTexture.FULL_BRIGHT}, OverlayTexture.NO_OVERLAY, false);
        }
    }
}
