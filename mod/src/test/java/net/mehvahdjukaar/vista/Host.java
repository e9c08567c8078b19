/*
 * Drives the mod outside a running game. start marks mods loaded, reads fabric.mod.json and runs
 * its entrypoints, then returns a fresh level; place, power, wall, tick and spawn build a scene in
 * that level, and tape, banner and carvedPumpkin make the item stacks the tests load. render fires
 * WorldRenderEvents START, renders the given block entities, flushes the buffers, then fires
 * AFTER_TRANSLUCENT and END, and returns the meshes BufferUploader recorded. Each test class calls
 * start in its setup before using the other helpers.
 */
package net.mehvahdjukaar.vista;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.BitSet;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.mehvahdjukaar.hauntedharvest.items.components.PumpkinCarvingData;
import net.mehvahdjukaar.hauntedharvest.reg.ModRegistry;
import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
import net.minecraft.class_1937;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Minecraft's part, shared by the tests and the example: starting the mod, placing, ticking and rendering.
 */
public final class Host {
    public static final Vec3 NORTH = new Vec3(0, 0, -1);

    /**
     * Starts the mod as the loader does, with these other mods present: the entrypoints fabric.mod.json names,
     * {@code client} only on a physical client, then the first resource load.
     */
    public static class_1937 start(String... mods) {
        // Mods are marked loaded before any entrypoint runs, so flags such as CompatHandler's see
        // them when first read.
        for (String mod : mods) PlatHelper.setModLoaded(mod);
        // The reader is closed by try-with-resources; if fabric.mod.json is absent,
        // getResourceAsStream returns null and the InputStreamReader constructor throws a
        // NullPointerException rather than the wrapped IllegalStateException.
        try (var json = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"))) {
            JsonObject entrypoints = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints");
            // Every main entrypoint runs, in the order listed, before any client one; each named
            // class needs a public no-argument constructor.
            for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
            if (PlatHelper.getPhysicalSide().isClient()) {
                // Client entrypoints and the first resource load run only on a physical client; on
                // a server these client registrations never happen, which
                // HauntedHarvestOnServerTest relies on.
                for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();
                reload(Minecraft.getInstance().getResourceManager());
            }
        } catch (IOException | ReflectiveOperationException e) {
            // An unreadable mod file or an entrypoint that cannot be built aborts start, wrapped
            // unchecked so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
        // The level is built from whether the physical side set before start is a client.
        return new class_1937(PlatHelper.getPhysicalSide().isClient());
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        // Looks up the named class and calls its public no-argument constructor; a missing class
        // or constructor throws a ReflectiveOperationException that start wraps.
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    /**
     * A resource load from these packs, in which the game loads the core shaders mods register.
     */
    public static void reload(ResourceProvider packs) throws IOException {
        // Each shader a mod registers is built straight from the given packs and handed back
        // through the mod's callback, so passing a filtered provider changes what the mods
        // receive; ProjectorRendererTest uses this to hide projector.fsh.
        CoreShaderRegistrationCallback.EVENT.invoker().registerShaders((id, format, loaded) ->
                loaded.accept(new ShaderInstance(packs, id.toString(), format)));
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> T place(Level level, Block block, BlockPos pos, Vec3 look) {
        // The state comes from the block's own placement logic with the given look vector, e.g.
        // NORTH (0, 0, -1), so facing is chosen as when a player places it.
        level.setBlockAndUpdate(pos, block.getStateForPlacement(new BlockPlaceContext(level, pos, look)));
        // The cast is unchecked: a wrong type argument fails only where the caller uses the
        // result, and a block with no block entity gives null.
        return (T) level.getBlockEntity(pos);
    }

    public static void power(Level level, BlockPos pos, boolean on) {
        // Power comes from a redstone block directly below; switching off puts air there, whatever
        // stood there before.
        level.setBlockAndUpdate(pos.relative(Direction.DOWN), (on ? Blocks.REDSTONE_BLOCK : Blocks.AIR).defaultBlockState());
    }

    public static void wall(Level level, int z) {
        // Fills a 17 by 17 stone wall, x from -8 to 8 and y from 56 to 72, at the given z.
        for (int x = -8; x <= 8; x++) for (int y = 56; y <= 72; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    public static void tick(Level level, int ticks) {
        // Advances the level by exactly the given number of ticks; zero or a negative count does
        // nothing.
        for (int i = 0; i < ticks; i++) level.tick();
    }

    public static <T extends Entity> T spawn(Level level, EntityType<T> type, double x, double y, double z, float yRot) {
        // The entity is created and placed here but never added to the level by this method; yRot
        // is set directly.
        T e = type.create(level);
        e.setPos(x, y, z);
        e.setYRot(yRot);
        return e;
    }

    public static ItemStack tape(ItemStack... pictures) {
        ItemStack tape = new ItemStack(VistaMod.PICTURE_TAPE.get());
        // The pictures become the tape's content in the order given, so with no arguments the tape
        // is empty; List.of throws on a null picture.
        tape.set(VistaMod.PICTURE_TAPE_CONTENT.get(), List.of(pictures));
        return tape;
    }

    public static ItemStack banner(Item item, BannerPatternLayers.Layer... layers) {
        ItemStack stack = new ItemStack(item);
        // Layers keep the order given; with none the banner has an empty pattern list.
        stack.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers(List.of(layers)));
        return stack;
    }

    public static ItemStack carvedPumpkin(int... pixels) {
        ItemStack stack = new ItemStack(Items.CARVED_PUMPKIN);
        BitSet bits = new BitSet();
        // Each argument sets one carved pixel index: duplicates set the same bit once, a negative
        // index makes BitSet throw, and no arguments gives an empty carving, which PictureTapeTest
        // shows is not an entry.
        for (int p : pixels) bits.set(p);
        stack.set(ModRegistry.PUMPKIN_CARVING.get(), new PumpkinCarvingData(bits));
        return stack;
    }

    /**
     * A frame of the level renderer from the camera, looking north: the level pass's events around its block entity
     * pass. Returns the meshes drawn.
     */
    public static List<MeshData> render(Vec3 camera, BlockEntity... blockEntities) {
        Minecraft mc = Minecraft.getInstance();
        // The camera moves before the context is built, so listeners and the block entity
        // translations below share the same viewpoint.
        mc.gameRenderer.getMainCamera().setPosition(camera);
        var context = new WorldRenderContext(mc.gameRenderer.getMainCamera(), new Matrix4f());
        // Cleared first so the returned list holds only this frame's meshes.
        BufferUploader.DRAWN.clear();
        WorldRenderEvents.START.invoker().onStart(context);
        var buffers = mc.renderBuffers().bufferSource;
        for (BlockEntity be : blockEntities) {
            PoseStack pose = new PoseStack();
            BlockPos pos = be.getBlockPos();
            // Each block entity is posed relative to the camera, e.g. a block at (0, 64, 0) seen
            // from (0.5, 65, 6) is translated by (-0.5, -1, -6).
            pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            mc.getBlockEntityRenderDispatcher().render(be, 0.5f, pose, buffers);
        }
        // Buffered geometry is flushed before AFTER_TRANSLUCENT, so meshes from block entity
        // renderers come before anything listeners draw in that event.
        buffers.endBatch();
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
        WorldRenderEvents.END.invoker().onEnd(context);
        // A copy is returned so a later clear of DRAWN does not empty the result.
        return List.copyOf(BufferUploader.DRAWN);
    }

    /**
     * The vertices drawn with render types of this name.
     */
    public static List<BufferBuilder.Vertex> vertices(List<MeshData> draws, String renderType) {
        // Matching is by prefix of the render type's text, so "vista_projector[" picks the
        // projector draws but not "vista_projector_beam"; meshes without a render type are
        // skipped.
        return draws.stream().filter(m -> m.renderType() != null && m.renderType().toString().startsWith(renderType))
                .flatMap(m -> m.vertices().stream()).toList();
    }
}
