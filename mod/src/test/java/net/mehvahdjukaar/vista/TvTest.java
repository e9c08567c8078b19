/*
 * Builds TV screens in a fresh class_1937 per test and checks what they draw. The checks cover the
 * screen quad's size, light and UV crop; the pixel resolution uniform; when nothing is drawn;
 * electricity nodes; how neighbouring TVs join; live feed refresh order; and enderman anger with
 * its loot condition. Host.start loads the "iris" and "refurbished_furniture" integrations once.
 * reset() puts the configs and the Iris shadow-pass flag back before each test, because several
 * tests change them.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mrcrayfish.furniture.refurbished.client.ElectricityRenderer;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.irisshaders.iris.api.v0.IrisApi;
import net.mehvahdjukaar.vista.client.renderer.TvBlockEntityRenderer;
import net.mehvahdjukaar.vista.client.textures.perspective.LiveFeedTexturesManager;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.mehvahdjukaar.vista.configs.ClientConfigs;
import net.mehvahdjukaar.vista.configs.CommonConfigs;
import net.mehvahdjukaar.vista.integration.vampire.VampireCompat;
import net.minecraft.class_1657;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_47;
import net.minecraft.class_5341;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * TVs facing south (+Z) from x = 0 along +X, watched from the south.
 */
class TvTest {
    private static final BlockPos ROOT = new BlockPos(0, 64, 0);
    /**
     * Three blocks south of the screen face at z 1, and centred on a two-wide screen spanning x 0
     * to 2.
     */
    private static final Vec3 FRONT = new Vec3(1, 64.5, 4);
    private class_1937 level;

    @BeforeAll
    static void start() {
        Host.start("iris", "refurbished_furniture");
    }

    @BeforeEach
    void reset() {
        level = new class_1937(true);
        ClientConfigs.SCALE_PIXELS.set(true);
        ClientConfigs.DEBUG_RENDER.set(false);
        CommonConfigs.TV_ELECTRICITY.set(false);
        IrisApi.getInstance().setRenderingShadowPass(false);
    }

    /**
     * A powered screen of TVs, width x height, facing away from the look, ticked once.
     */
    private TVBlockEntity screen(BlockPos root, Vec3 look, int width, int height) {
        // For a look toward -Z the nearest direction is NORTH; its opposite is SOUTH, and
        // counter-clockwise of that is EAST. So the screen grows along +X from root and upward.
        Direction right = Direction.getNearest(look.x, 0, look.z).getOpposite().getCounterClockWise();
        for (int i = 0; i < width; i++) for (int j = 0; j < height; j++) Host.place(level, VistaMod.TV.get(), root.relative(right, i).above(j), look);
        // Only root is powered. The other TVs take part through joining with it.
        Host.power(level, root, true);
        Host.tick(level, 1);
        return (TVBlockEntity) level.getBlockEntity(root);
    }

    private static List<BufferBuilder.Vertex> screenVertices(Vec3 camera, TVBlockEntity... tvs) {
        return Host.vertices(Host.render(camera, tvs), "vista_tv_screen");
    }

    private static float uniform(String name, int i) {
        // Reads the screen shader's current uniform, which holds whatever the last draw set.
        return VistaModClient.SCREEN_SHADER.get().safeGetUniform(name).values()[i];
    }

    @Test
    void aPoweredTvDrawsOneFittedQuadLitByTheSkyInFront() {
        TVBlockEntity tv = screen(ROOT, Host.NORTH, 2, 1);
        tv.setItem(0, Host.tape(Host.banner(Items.WHITE_BANNER)));
        // This stone stands above the block in front of the screen.
        level.setBlockAndUpdate(new BlockPos(0, 80, 1), Blocks.STONE.defaultBlockState());
        List<BufferBuilder.Vertex> quad = screenVertices(FRONT, tv);
        assertEquals(4, quad.size());
        // 28 x 12 pixels: the square picture is scaled to 12 x 12, i.e. 0.75 blocks
        assertEquals(0.75, quad.stream().mapToDouble(v -> v.x).max().getAsDouble() - quad.stream().mapToDouble(v -> v.x).min().getAsDouble(), 1e-5);
        assertEquals(0.75, quad.stream().mapToDouble(v -> v.y).max().getAsDouble() - quad.stream().mapToDouble(v -> v.y).min().getAsDouble(), 1e-5);
        // Vertex positions are relative to the camera: the screen face at z 1 minus the camera at
        // z 4 gives -3.
        assertEquals(1 - FRONT.z, quad.getFirst().z, 1e-5);
        assertEquals(15 << 4, quad.getFirst().light, "full block light, no sky where stone stands above");
        assertEquals(28, uniform("PixelEffectRes", 0));
        // a live feed fills the screen instead, its picture cropped evenly at the top and bottom
        tv.setItem(0, ItemStack.EMPTY);
        tv.setBroadcast(new UUID(0, 9));
        quad = screenVertices(FRONT, tv);
        // 28 pixels wide at 16 per block gives 1.75.
        assertEquals(1.75, quad.stream().mapToDouble(v -> v.x).max().getAsDouble() - quad.stream().mapToDouble(v -> v.x).min().getAsDouble(), 1e-5);
        // A square picture fitted to the 28-pixel width loses (28 - 12) / 2 = 8 pixels at each
        // end, so v runs from 8/28 to 20/28.
        assertEquals(8 / 28f, quad.stream().mapToDouble(v -> v.v).min().getAsDouble(), 1e-5);
        assertEquals(20 / 28f, quad.stream().mapToDouble(v -> v.v).max().getAsDouble(), 1e-5);
        ClientConfigs.SCALE_PIXELS.set(false);
        screenVertices(FRONT, tv);
        // With scaling off, the uniform takes the minimum screen size's x instead of 28.
        assertEquals(TVBlockEntity.MIN_SCREEN_PIXEL_SIZE_VEC.x(), uniform("PixelEffectRes", 0));
    }

    @Test
    void tvsOfDifferentSizesShowingTheSameTapeEachDrawWithTheirOwnPixelResolution() {
        TVBlockEntity small = screen(ROOT, Host.NORTH, 1, 1), wide = screen(new BlockPos(3, 64, 0), Host.NORTH, 2, 1);
        ItemStack tape = Host.tape(Host.banner(Items.WHITE_BANNER));
        small.setItem(0, tape);
        wide.setItem(0, tape);
        var screens = Host.render(FRONT, small, wide).stream().filter(m -> m.renderType().toString().startsWith("vista_tv_screen"));
        // Each draw carries its own bound PixelEffectRes, so a shared tape still gives 12 for the
        // one-block screen and 28 for the two-block one, listed in draw order.
        assertEquals(List.of(12f, 28f), screens.map(m -> ((float[]) m.bound().get("PixelEffectRes"))[0]).toList());
    }

    @Test
    void offSeenFromBehindTooSmallOrInAShadowPassNothingIsDrawn() {
        TVBlockEntity tv = screen(ROOT, Host.NORTH, 1, 1);
        assertEquals(4, screenVertices(FRONT, tv).size());
        // A camera at z -3 is behind the screen's back at z 0.
        assertTrue(screenVertices(new Vec3(0.5, 64.5, -3), tv).isEmpty());
        assertTrue(screenVertices(new Vec3(0.5, 64.5, 70), tv).isEmpty());
        // At z 70 a one-block screen is dropped while a three-block screen still draws, so the
        // cutoff depends on screen size as well as distance.
        assertEquals(4, screenVertices(new Vec3(0.5, 64.5, 70), screen(new BlockPos(10, 64, 0), Host.NORTH, 3, 1)).size());
        IrisApi.getInstance().setRenderingShadowPass(true);
        // The flag is cleared again at once, because the power check below needs a normal pass.
        assertTrue(screenVertices(FRONT, tv).isEmpty());
        IrisApi.getInstance().setRenderingShadowPass(false);
        Host.power(level, ROOT, false);
        Host.tick(level, 10);
        assertTrue(screenVertices(FRONT, tv).isEmpty());
    }

    @Test
    void withTvElectricityTheNodeIsDrawnEvenWhileTheScreenIsOff() {
        TVBlockEntity tv = screen(ROOT, Host.NORTH, 1, 1);
        Host.power(level, ROOT, false);
        Host.tick(level, 10);
        screenVertices(FRONT, tv);
        // With TV_ELECTRICITY off, an unpowered TV draws no node. With it on, the node at ROOT is
        // drawn though the screen stays off.
        assertTrue(ElectricityRenderer.DRAWN_NODES.isEmpty());
        CommonConfigs.TV_ELECTRICITY.set(true);
        screenVertices(FRONT, tv);
        assertEquals(List.of(ROOT), ElectricityRenderer.DRAWN_NODES);
    }

    @Test
    void neighbouringTvsJoinIntoOneScreenDrawnByTheBottomLeftOne() {
        TVBlockEntity root = screen(ROOT, Host.NORTH, 2, 2);
        TVBlockEntity other = (TVBlockEntity) level.getBlockEntity(new BlockPos(1, 65, 0));
        // Four vertices for two TVs: only root draws the joined 2 by 2 quad.
        assertEquals(4, screenVertices(FRONT, root, other).size());
        assertEquals(28, root.getScreenPixelSize().y());
        assertEquals(0.5f, root.getScreenBlockCenter().field_1343);

        var renderer = (TvBlockEntityRenderer) Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(root);
        for (Direction facing : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            BlockPos pos = new BlockPos(40, 64, 40).relative(facing, 20);
            // Each 3 by 2 screen stands 20 blocks from (40, 64, 40), looking back toward it. Since
            // right is facing's counter-clockwise, the expected box runs from the root block to
            // the block two steps that way and one up. That is the whole screen, not just the root
            // block.
            TVBlockEntity tv = screen(pos, new Vec3(-facing.getStepX(), 0, -facing.getStepZ()), 3, 2);
            AABB expected = new AABB(pos).minmax(new AABB(pos.relative(facing.getCounterClockWise(), 2).above(1)));
            assertEquals(expected.toString(), renderer.getRenderBoundingBox(tv).toString(), facing.toString());
        }

        // Whatever their shape, each TV is on one screen only: an L, an L the other way, nine in a row.
        int[][][] shapes = {{{0, 0}, {1, 0}, {0, 1}}, {{1, 0}, {0, 1}, {1, 1}}, {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}}};
        for (int[][] shape : shapes) {
            level = new class_1937(true);
            for (int[] p : shape) {
                Host.place(level, VistaMod.TV.get(), ROOT.offset(p[0], p[1], 0), Host.NORTH);
                // A redstone block behind every TV powers each one directly.
                level.setBlockAndUpdate(ROOT.offset(p[0], p[1], -1), Blocks.REDSTONE_BLOCK.defaultBlockState());
            }
            Host.tick(level, 1);
            int covered = 0;
            for (int[] p : shape) {
                TVBlockEntity tv = (TVBlockEntity) level.getBlockEntity(ROOT.offset(p[0], p[1], 0));
                // Only TVs whose screen is on add their tile count. The total therefore equals the
                // number of TVs when each TV sits on exactly one drawn screen.
                if (tv.isScreenOn(1)) covered += tv.getConnectedCount().x() * tv.getConnectedCount().y();
            }
            assertEquals(shape.length, covered);
        }
    }

    @Test
    void liveFeedsRefreshInTurnAndShowTheirIdWithDebugOn() {
        UUID first = new UUID(0, 1), second = new UUID(0, 2);
        TVBlockEntity a = screen(ROOT, Host.NORTH, 1, 1), b = screen(new BlockPos(3, 64, 0), Host.NORTH, 1, 1);
        a.setBroadcast(first);
        b.setBroadcast(second);
        var draws = Host.render(FRONT, a, b);
        // The first draw is a's, textured from its feed id.
        assertEquals(VistaMod.res("live_feed/" + first), draws.getFirst().renderType().texture());
        var scheduler = LiveFeedTexturesManager.SCHEDULER.get();
        assertEquals("refreshed at tick " + level.getGameTime(), scheduler.describe(first));
        // One render refreshes one feed: first is refreshed at the current tick and second not at
        // all.
        assertEquals("never refreshed", scheduler.describe(second));
        assertTrue(Host.vertices(draws, "text").isEmpty());
        Host.tick(level, 1);
        ClientConfigs.DEBUG_RENDER.set(true);
        draws = Host.render(FRONT, a, b);
        // After one more tick the next render refreshes second, and first keeps the previous tick.
        assertEquals("refreshed at tick " + level.getGameTime(), scheduler.describe(second));
        assertEquals("refreshed at tick " + (level.getGameTime() - 1), scheduler.describe(first));
        // Both UUID strings have the same length, so the first one's length counts twice. Each
        // character of text takes a four-vertex quad.
        int chars = 2 * first.toString().length() + scheduler.describe(first).length() + scheduler.describe(second).length();
        assertEquals(4 * chars, Host.vertices(draws, "text").size());
    }

    @Test
    void anEndermanLookingAtAPoweredScreenIsAngeredAndPassesTheLootCondition() {
        TVBlockEntity tv = screen(ROOT, Host.NORTH, 2, 1);
        // Yaw 180 faces north, toward the screen at z 1; yaw 0 faces south, away from it.
        EnderMan watcher = Host.spawn(level, EntityType.ENDERMAN, 1, 62, 4, 180);
        EnderMan lookingAway = Host.spawn(level, EntityType.ENDERMAN, 0, 62, 4, 0);
        Host.tick(level, 5);
        assertTrue(watcher.isAngry());
        assertFalse(lookingAway.isAngry());
        assertTrue(tv.endermanLook.animation.getValue(1) > 0);

        var type = BuiltInRegistries.LOOT_CONDITION_TYPE.get(VistaMod.res("angered_from_tv"));
        // Decoding from an empty map builds the condition with no settings. method_29325 must give
        // back the registered type.
        class_5341 condition = type.codec().decode(Map.of());
        assertSame(type, condition.method_29325());
        // Only the angered enderman passes. A calm one, a class_1657 and a context without that
        // entry all fail.
        assertTrue(condition.test(new class_47(Map.of(class_181.field_1226, watcher))));
        assertFalse(condition.test(new class_47(Map.of(class_181.field_1226, lookingAway))));
        assertFalse(condition.test(new class_47(Map.of(class_181.field_1226, new class_1657(level)))));
        assertFalse(condition.test(new class_47(Map.of())));
        assertFalse(VampireCompat.isVampire(new class_1657(level)));
    }
}
