/*
 * Checks a projector's rendering: it copies the scene colour, shadows visible entities in its
 * beam, binds its textures and uniforms and draws its frustum; it draws a fading mesh beam when
 * the shader beam is off; it skips small pictures far away; and it draws nothing without its
 * fragment program until a reload restores it. Tests run in @Order sequence and share the static
 * shader and config values, and setup sets the fancy beam back on before each one. Each test gets
 * a fresh level with a wall at z -8 and a powered projector facing north showing a white banner.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.ProjectorShadowMapRenderer;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.minecraft.class_1937;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectorRendererTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Six blocks south of the projector and one block up, so projector and wall lie ahead to the
     * north.
     */
    private static final Vec3 CAMERA = new Vec3(0.5, 65, 6);
    private class_1937 level;
    private ProjectorBlockEntity projector;

    /**
     * Guards the listener below so its nested fire of the same event does not recurse.
     */
    private static boolean firedAgain;

    @BeforeAll
    static void start() {
        Host.start();
        // After the mod's listener, the same event once more in the pass: the queue was emptied, so nothing more draws.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            if (firedAgain) return;
            firedAgain = true;
            // The count before the nested fire is compared with the count after, so any mesh the
            // mod's listener adds on the second fire fails the test.
            int drawn = BufferUploader.DRAWN.size();
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
            assertEquals(drawn, BufferUploader.DRAWN.size(), "the queue is emptied");
            // Reset so the next frame's event runs the check again.
            firedAgain = false;
        });
    }

    @BeforeEach
    void placeProjectorFacingAWall() {
        // A new level each test, so entities spawned earlier do not carry over.
        level = new class_1937(true);
        Host.wall(level, -8);
        projector = Host.place(level, VistaMod.PROJECTOR.get(), POS, Host.NORTH);
        projector.setItem(0, Host.tape(Host.banner(Items.WHITE_BANNER)));
        Host.power(level, POS, true);
        // One tick after powering lets the projector react before any render.
        Host.tick(level, 1);
        // Config values are static and outlive each test, so later tests that turn the beam off
        // rely on this reset.
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(true);
    }

    private static float uniform(String name) {
        // Reads the first float of the named uniform of the shader currently registered; a uniform
        // with no values would make [0] throw.
        return VistaModClient.PROJECTOR_SHADER.get().safeGetUniform(name).values()[0];
    }

    @Test
    @Order(1)
    void queuedProjectorCopiesTheSceneShadowsTheEntitiesInItsBeamAndDrawsItsFrustum() {
        // Five entities: an enderman and a player north of the projector that should cast shadows,
        // an invisible enderman, a spectator player, and an enderman at z 5 behind the projector,
        // outside the beam.
        Host.spawn(level, EntityType.ENDERMAN, 0, 63, -4, 0);
        Host.spawn(level, EntityType.PLAYER, 1, 64, -5, 0);
        Host.spawn(level, EntityType.ENDERMAN, -1, 63, -4, 0).setInvisible(true);
        Host.spawn(level, EntityType.PLAYER, 0, 64, -3, 0).setSpectator(true);
        Host.spawn(level, EntityType.ENDERMAN, 0, 63, 5, 0);
        // Zero before the first render, so a non-zero value afterwards shows the scene copy is
        // made during it.
        assertEquals(0, ProjectorBlockEntityRenderer.getBackgroundColor());

        List<MeshData> drawn = Host.render(CAMERA, projector);

        assertNotEquals(0, ProjectorBlockEntityRenderer.getBackgroundColor());
        // Each shadowed entity adds 24 solid vertices, so two give 48; the invisible, spectator
        // and behind-the-lens entities add none.
        assertEquals(2 * 24, Host.vertices(drawn, "solid").size(), "two visible, non-spectator entities in the beam");
        var frustum = Host.vertices(drawn, "vista_projector[vista:banner/");
        // The frustum's render type name embeds the picture's banner texture, and the projector
        // draws 20 vertices for it.
        assertEquals(20, frustum.size());
        // The picture mesh is drawn last, after the shadows and frustum, and is the one that binds
        // the shadow and scene samplers.
        MeshData picture = drawn.getLast();
        assertEquals(ProjectorShadowMapRenderer.getDepthTexture(), picture.bound().get("ShadowDepthSampler"));
        assertEquals(ProjectorShadowMapRenderer.getAlbedoTexture(), picture.bound().get("ShadowAlbedoSampler"));
        assertEquals(ProjectorBlockEntityRenderer.getBackgroundColor(), picture.bound().get("SceneColorSampler"));
        assertEquals(Minecraft.getInstance().getMainRenderTarget().getDepthTextureId(), picture.bound().get("SceneDepthSampler"));
        PyramidGeometry p = projector.getProjection();
        assertEquals(1, uniform("ShadowTile"));
        assertEquals(ClientConfigs.PROJECTOR_INTENSITY.get(), uniform("Intensity"));
        assertEquals(ClientConfigs.PROJECTOR_BEAM_STRENGTH.get(), uniform("BeamStrength"));
        assertEquals(p.maxDepth, uniform("LensFar"));
        // A small tolerance allows for float rounding in the focus depth.
        assertEquals(p.getCenterDepth(), uniform("LensFocus"), 1e-6);
        assertArrayEquals(new float[]{1, 1}, VistaModClient.PROJECTOR_SHADER.get().safeGetUniform("PictureScale").values());
        // the lens, camera-relative, is the first vertex of each side
        assertEquals((float) (p.origin.z - CAMERA.z), frustum.getFirst().z, 1e-5);
    }

    @Test
    @Order(2)
    void withTheFancyBeamOffAFadingMeshBeamIsDrawnAndTheShaderBeamIsZero() {
        // With the fancy beam on from setup, no separate beam mesh is drawn.
        assertTrue(Host.vertices(Host.render(CAMERA, projector), "vista_projector_beam").isEmpty());
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(false);
        // This 0.5 strength stays set for the later tests, since config values are static.
        ClientConfigs.PROJECTOR_BEAM_STRENGTH.set(0.5f);
        List<MeshData> drawn = Host.render(CAMERA, projector);
        // With the fancy beam off the shader's BeamStrength is 0 although the setting is 0.5.
        assertEquals(0, uniform("BeamStrength"));
        var beam = Host.vertices(drawn, "vista_projector_beam");
        assertEquals(16, beam.size());
        // Vertex 0 has alpha 127 and vertex 2 has alpha 0, so the beam fades along its length.
        assertEquals(127, FastColor.ARGB32.alpha(beam.get(0).color));
        assertEquals(0, FastColor.ARGB32.alpha(beam.get(2).color));
        // The frustum still draws its 20 vertices alongside the beam.
        assertEquals(20, Host.vertices(drawn, "vista_projector[").size());
    }

    @Test
    @Order(3)
    void smallPicturesAreSkippedFarAwayAndNothingIsQueuedOutsideALevelPass() {
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(false);
        // A stone block two blocks north of the projector catches the projection close to the
        // lens.
        level.setBlockAndUpdate(new BlockPos(0, 64, -2), Blocks.STONE.defaultBlockState());
        // Twenty ticks give the projector time to update its projection to the nearer surface.
        Host.tick(level, 20);
        // The focused picture is now small, with a length squared of 2.
        assertEquals(2, projector.getProjection().getFocusedPictureSize().lengthSquared());
        // Seen from z 70 the small picture is skipped, while from z 60 it still draws, so the
        // cutoff lies between those distances.
        assertTrue(Host.render(new Vec3(0.5, 65, 70), projector).isEmpty());
        assertEquals(20, Host.vertices(Host.render(new Vec3(0.5, 65, 60), projector), "vista_projector[").size());
    }

    @Test
    @Order(4)
    void withoutTheProjectorProgramInThePacksNothingIsQueuedOrDrawnUntilAReloadBringsItBack() throws IOException {
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(false);
        ResourceProvider packs = Minecraft.getInstance().getResourceManager();
        // The provider hides projector.fsh and passes every other lookup through, so the projector
        // shader is rebuilt without its fragment program.
        Host.reload(id -> id.path().endsWith("projector.fsh") ? Optional.empty() : packs.getResource(id));
        ShaderInstance fallback = VistaModClient.PROJECTOR_SHADER.get();
        assertTrue(Host.render(CAMERA, projector).isEmpty());
        // The shader held after that reload has no ShadowTile values, and the render above drew
        // nothing.
        assertTrue(fallback.safeGetUniform("ShadowTile").values().length == 0);
        // Reloading from the full packs brings back the 20 frustum vertices.
        Host.reload(packs);
        assertEquals(20, Host.vertices(Host.render(CAMERA, projector), "vista_projector[").size());
    }
}
