/*
 * Drives ProjectorShadowMapRenderer with the projection of one powered projector facing a wall.
 * The level and pyramid are static and built once, and the tests keep changing that shared level.
 * render() returns only the meshes of one pass by clearing BufferUploader.DRAWN before the call
 * and copying it afterwards. The atlas test relies on no render having happened yet. It is the
 * only one marked @Order, and JUnit runs @Order-annotated methods before unannotated ones.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.mehvahdjukaar.vista.client.renderer.ProjectorShadowMapRenderer;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.minecraft.class_1937;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShadowMapTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static class_1937 level;
    private static PyramidGeometry pyramid;

    @BeforeAll
    static void projectorFacingAWall() {
        level = Host.start();
        Host.wall(level, -8);
        ProjectorBlockEntity projector = Host.place(level, VistaMod.PROJECTOR.get(), POS, Host.NORTH);
        Host.power(level, POS, true);
        Host.tick(level, 1);
        pyramid = projector.getProjection();
    }

    private static List<MeshData> render(List<Entity> entities) {
        BufferUploader.DRAWN.clear();
        ProjectorShadowMapRenderer.render(pyramid, level, entities, 0);
        // The copy keeps the result intact when the next render clears DRAWN again.
        return List.copyOf(BufferUploader.DRAWN);
    }

    @Test
    @Order(1)
    void tilesAreHandedOutRoundTheAtlasFromOne() {
        // Both texture ids are 0 until the first render.
        assertEquals(0, ProjectorShadowMapRenderer.getDepthTexture());
        assertEquals(0, ProjectorShadowMapRenderer.getAlbedoTexture());
        for (int i = 1; i <= 64; i++) {
            // Tile indices start at 1 and wrap at 64, so the 64th render returns 64 % 64 = 0 and
            // tile 0 is handed out last.
            assertEquals(i % 64, ProjectorShadowMapRenderer.render(pyramid, level, List.of(), 0));
        }
        assertNotEquals(0, ProjectorShadowMapRenderer.getDepthTexture());
    }

    @Test
    void blocksAreDrawnUnshadedWithTheEntitiesButWithoutProjectorsOrTvScreens() {
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(false);
        // a powered projector and a TV playing a tape, both inside the beam
        BlockPos other = new BlockPos(0, 64, -6), tvPos = new BlockPos(1, 64, -6);
        Host.place(level, VistaMod.PROJECTOR.get(), other, Host.NORTH);
        Host.power(level, other, true);
        TVBlockEntity tv = Host.place(level, VistaMod.TV.get(), tvPos, Host.NORTH.reverse());
        tv.setItem(0, Host.tape(Host.banner(Items.WHITE_BANNER)));
        Host.power(level, tvPos, true);
        // Twenty ticks give the projection one 20-tick rebuild, so it takes in the new projector,
        // TV and blocks. The static pyramid is then replaced by the rebuilt one.
        Host.tick(level, 20);
        pyramid = ((ProjectorBlockEntity) level.getBlockEntity(POS)).getProjection();
        Entity enderman = Host.spawn(level, EntityType.ENDERMAN, 0, 63, -4, 0);
        // seen from the front of the TV, so only the shadow map keeps its screen out
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(1.5, 64.5, -12));

        List<MeshData> drawn = render(List.of(enderman));

        // The block mesh is the one drawn without a render type. A colour of -1 on every vertex
        // means full white, so no directional shading was applied.
        MeshData blocks = drawn.stream().filter(m -> m.renderType() == null).findFirst().orElseThrow();
        assertFalse(blocks.vertices().isEmpty());
        assertTrue(blocks.vertices().stream().allMatch(v -> v.color == -1), "block shade reached the shadow map");
        // No vertices under a "vista_" render type means neither the second projector nor the TV
        // screen reached the map.
        assertEquals(24, Host.vertices(drawn, "solid").size());
        assertTrue(Host.vertices(drawn, "vista_").isEmpty());
    }

    @Test
    void anEntityTypeThatFailsToRenderIsSkippedFromThenOn() {
        // A one-element array lets the anonymous renderer count its calls.
        int[] calls = {0};
        EntityRenderers.register(EntityType.PLAYER, new EntityRenderer<Player>() {
            @Override
            public void render(Player entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
                calls[0]++;
                throw new IllegalStateException("broken model");
            }
        });
        List<Entity> entities = List.of(Host.spawn(level, EntityType.PLAYER, 1, 64, -5, 0),
                Host.spawn(level, EntityType.ENDERMAN, 0, 63, -4, 0));
        assertEquals(24, Host.vertices(render(entities), "solid").size());
        assertEquals(24, Host.vertices(render(entities), "solid").size());
        // Two renders but a single call: after the first throw the player type is left out, while
        // the enderman's 24 solid vertices come through both times.
        assertEquals(1, calls[0]);
    }
}
