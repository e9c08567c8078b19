/*
 * Runs a scripted scene outside the tests and prints what comes back at each step. The scene has a
 * powered projector facing a wall, an unpowered one, and one on a turned Sable sub-level, plus a
 * joined two-TV screen, two live-feed TVs, and endermen and a player. Every block entity made
 * through place() is kept in PLACED, and renderFrame renders all of them in that order. The shader
 * uniforms it prints therefore come from projector C, the last projector placed. The scene is then
 * changed between frames: a block enters the beam, ticks pass, configs flip, the camera moves and
 * resources reload.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.MeshData;
import dev.ryanhcode.sable.companion.SableCompanion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.mehvahdjukaar.vista.client.renderer.ProjectorBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.renderer.ProjectorShadowMapRenderer;
import net.mehvahdjukaar.vista.client.textures.perspective.LiveFeedTexturesManager;
import net.mehvahdjukaar.vista.common.projector.ProjectorBlockEntity;
import net.mehvahdjukaar.vista.common.projector.PyramidGeometry;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_47;
import net.minecraft.class_5341;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SuspendedParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Does Minecraft's part: starts the mod as the loader would, builds a small level, ticks it and renders frames,
 * printing what comes back. Not a test.
 */
public class VistaExample {
    private static final List<BlockEntity> PLACED = new ArrayList<>();
    private static class_1937 level;

    public static void main(String[] args) throws IOException {
        // Host.start receives the integration ids "hauntedharvest" and "sable" for this run.
        level = Host.start("hauntedharvest", "sable");

        // Projector A faces a stone wall 8 blocks north; B is never powered; C stands in a Sable sub-level's plot,
        // the sub-level turned a quarter to the west and standing at y 90.
        Host.wall(level, -8);
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(-20, 64, 0), c = new BlockPos(105, 65, 105);
        ProjectorBlockEntity projectorA = place(VistaMod.PROJECTOR.get(), a, Host.NORTH);
        Host.power(level, a, true);
        place(VistaMod.PROJECTOR.get(), b, Host.NORTH);
        SableCompanion.INSTANCE.addSubLevel(new SableCompanion.SubLevel(level, new AABB(100, 60, 100, 110, 70, 110),
                new SableCompanion.Pose(new Vec3(0, 90, 0), new Quaternionf().rotationY((float) Math.PI / 2))));
        ProjectorBlockEntity projectorC = place(VistaMod.PROJECTOR.get(), c, Host.NORTH);
        Host.power(level, c, true);

        // Tapes: two banners that differ, a carved pumpkin, and a pumpkin with an empty carving.
        ItemStack pumpkin = Host.carvedPumpkin(0, 5, 9, 250);
        // A's tape holds four pictures, including a pumpkin whose carving is empty, while C shows
        // only the carved one.
        projectorA.setItem(0, Host.tape(Host.banner(Items.WHITE_BANNER), pumpkin, Host.carvedPumpkin(), Host.banner(Items.RED_BANNER,
                new BannerPatternLayers.Layer(ResourceLocation.withDefaultNamespace("stripe_center"), DyeColor.BLUE))));
        projectorC.setItem(0, Host.tape(pumpkin));

        // Two TVs joined into one screen facing south, and two more tuned to live feeds.
        BlockPos tvLeft = new BlockPos(4, 64, 2);
        TVBlockEntity tv = place(VistaMod.TV.get(), tvLeft, Host.NORTH);
        place(VistaMod.TV.get(), tvLeft.offset(1, 0, 0), Host.NORTH);
        Host.power(level, tvLeft, true);
        tv.setItem(0, Host.tape(Host.banner(Items.RED_BANNER), Host.banner(Items.WHITE_BANNER)));
        UUID feed1 = new UUID(0, 0xf001), feed2 = new UUID(0, 0xf002);
        for (UUID feed : List.of(feed1, feed2)) {
            // feed1 stands at x 8 and feed2 at x 10, beside the joined pair at x 4 and 5.
            BlockPos pos = new BlockPos(feed == feed1 ? 8 : 10, 64, 2);
            TVBlockEntity feedTv = place(VistaMod.TV.get(), pos, Host.NORTH);
            Host.power(level, pos, true);
            feedTv.setBroadcast(feed);
        }

        // An enderman and a player in projector A's beam; an enderman watching the TVs and one looking away.
        EnderMan inBeam = Host.spawn(level, EntityType.ENDERMAN, 0, 63, -4, 0);
        Host.spawn(level, EntityType.PLAYER, 1, 64, -5, 0);
        // Both stand 5 blocks south of the TV row at z 2. Yaw 180 faces north toward the screens,
        // and yaw 0 faces away.
        EnderMan watcher = Host.spawn(level, EntityType.ENDERMAN, 5, 62.5, 7, 180);
        EnderMan lookingAway = Host.spawn(level, EntityType.ENDERMAN, 9, 62.5, 7, 0);

        System.out.println("== ticks 1-10 ==");
        Host.tick(level, 10);
        for (BlockPos p : List.of(a, b, c)) {
            // B was never powered, so its projection is null and it prints the unpowered line.
            PyramidGeometry g = ((ProjectorBlockEntity) level.getBlockEntity(p)).getProjection();
            System.out.println("projector " + p + ": " + (g == null ? "no projection (unpowered)" :
                    "lens " + g.origin + " forward " + g.forward + ", centre depth " + g.getCenterDepth()
                            + ", picture " + g.getFocusedPictureSize() + ", shadow casters " + g.getShadowCasters().size()));
        }
        // A's beam stays below the wall's top (y 72); C's, from y 90.5, reaches down to y 79.
        List<Particle> dustA = level.particles.stream().filter(v -> v.y < 72).toList();
        // Particles below y 72 are counted as A's and the rest as C's. Those with z < -7 lie past
        // the wall face that bounds A's beam.
        System.out.println("projector A dust particles: " + dustA.size() + ", behind the wall's face (z < -7): "
                + dustA.stream().filter(v -> v.z < -7).count() + "; projector C dust particles: " + (level.particles.size() - dustA.size())
                + "; sprites " + level.particles.stream().map(p -> ((SuspendedParticle) p).sprite).distinct().toList());

        renderFrame(new Vec3(0.5, 65, 6));

        System.out.println("== a block put into projector A's beam, 10 more ticks ==");
        // The stone enters the projection only at the next 20-tick rebuild, so the depth printed
        // after ten ticks shows whether one fell in between.
        level.setBlockAndUpdate(new BlockPos(0, 64, -4), Blocks.STONE.defaultBlockState());
        Host.tick(level, 10);
        System.out.println("projector A centre depth " + projectorA.getProjection().getCenterDepth());

        System.out.println("== endermen and TVs ==");
        System.out.println("watcher angry " + watcher.isAngry() + ", marked " + VistaMod.ENDERMAN_CAP.getOrNull(watcher)
                + "; looking away angry " + lookingAway.isAngry() + ", marked " + VistaMod.ENDERMAN_CAP.getOrNull(lookingAway)
                + "; TV static " + tv.endermanLook.animation.getValue(1));
        class_5341 condition = BuiltInRegistries.LOOT_CONDITION_TYPE.get(VistaMod.res("angered_from_tv")).codec().decode(Map.of());
        System.out.println("loot condition: watcher " + condition.test(new class_47(Map.of(class_181.field_1226, watcher)))
                + ", looking away " + condition.test(new class_47(Map.of(class_181.field_1226, lookingAway)))
                + ", enderman in the beam " + condition.test(new class_47(Map.of(class_181.field_1226, inBeam)))
                + ", no entity " + condition.test(new class_47(Map.of())));

        System.out.println("== later frames, fancy beam off and debug text on: the tapes move on every 100 ticks ==");
        ClientConfigs.PROJECTOR_FANCY_BEAM.set(false);
        ClientConfigs.DEBUG_RENDER.set(true);
        // Three frames 100 ticks apart, so each one shows the tapes after they have moved on.
        for (int i = 0; i < 3; i++) {
            Host.tick(level, 100);
            renderFrame(new Vec3(0.5, 65, 6));
        }
        System.out.println("feeds: " + LiveFeedTexturesManager.SCHEDULER.get().describe(feed1) + " / "
                + LiveFeedTexturesManager.SCHEDULER.get().describe(feed2));

        System.out.println("== seen from behind the TVs ==");
        // The TVs' backs face north at z 2, so a camera at z -2 looks at them from behind.
        renderFrame(new Vec3(5, 65, -2));

        System.out.println("== the joined TVs' tape taken out ==");
        // The tape slot of the joined screen is emptied, and the next frame shows what that screen
        // draws with no tape.
        tv.setItem(0, ItemStack.EMPTY);
        renderFrame(new Vec3(0.5, 65, 6));

        System.out.println("== a resource reload from packs without the projector's fragment program, then one with it ==");
        ResourceProvider packs = Minecraft.getInstance().getResourceManager();
        // The wrapper returns nothing for any resource path ending in projector.fsh and passes
        // every other request through. The next frame therefore shows rendering without that
        // program. The second reload restores the full packs.
        Host.reload(id -> id.path().endsWith("projector.fsh") ? Optional.empty() : packs.getResource(id));
        renderFrame(new Vec3(0.5, 65, 6));
        Host.reload(packs);
        renderFrame(new Vec3(0.5, 65, 6));
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T place(Block block, BlockPos pos, Vec3 look) {
        // The cast to T is unchecked. The caller's declared type decides it, so a wrong type fails
        // only where the result is used.
        T be = Host.place(level, block, pos, look);
        PLACED.add(be);
        return be;
    }

    private static void renderFrame(Vec3 camera) {
        // Draws every placed block entity in placement order, so C is the last projector rendered.
        List<MeshData> drawn = Host.render(camera, PLACED.toArray(BlockEntity[]::new));
        System.out.println("frame at tick " + level.getGameTime() + " from " + camera + ":");
        printDraws("  drawn", drawn);
        var shader = VistaModClient.PROJECTOR_SHADER.get();
        // The uniforms are read after the frame, so they hold the values set by the last projector
        // draw.
        System.out.println("  uniforms of the last projector drawn (C): ShadowTile " + fmt(shader.safeGetUniform("ShadowTile").values())
                + ", Intensity " + fmt(shader.safeGetUniform("Intensity").values())
                + ", BeamStrength " + fmt(shader.safeGetUniform("BeamStrength").values())
                + ", LensFocus " + fmt(shader.safeGetUniform("LensFocus").values())
                + ", PictureScale " + fmt(shader.safeGetUniform("PictureScale").values())
                + "; shadow map depth texture " + ProjectorShadowMapRenderer.getDepthTexture()
                + ", scene copy " + ProjectorBlockEntityRenderer.getBackgroundColor());
    }

    private static void printDraws(String label, List<MeshData> drawn) {
        System.out.println(label + ": " + drawn.stream()
                .map(m -> (m.renderType() == null ? "shadow-map blocks" : m.renderType().toString()) + " x" + m.vertices().size()
                        + (m.renderType() == null ? ", white " + m.vertices().stream().allMatch(v -> v.color == -1) : "")
                        + (m.bound().containsKey("PixelEffectRes") ? ", pixels " + fmt((float[]) m.bound().get("PixelEffectRes")) : "")
                        + (m.bound().containsKey("ShadowDepthSampler") ? ", textures " + new TreeMap<>(m.bound()).entrySet().stream()
                                .filter(e -> e.getKey().endsWith("Sampler")).map(Object::toString).collect(Collectors.joining(",")) : ""))
                .collect(Collectors.joining("; ")));
    }

    private static String fmt(float[] values) {
        StringBuilder s = new StringBuilder();
        // A comma goes before every value but the first, so {1, 2.5} prints as "1.00,2.50" and an
        // empty array prints as "".
        for (float v : values) s.append(s.isEmpty() ? "" : ",").append(String.format("%.2f", v));
        return s.toString();
    }
}
