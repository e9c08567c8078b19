/*
 * Checks how a TV plays a picture tape: which picture each frame shows as entries advance, how
 * banner textures are drawn and reused, and which carved pumpkins count as entries. The mod starts
 * with Haunted Harvest marked loaded, and one level with a powered north-facing TV is built once
 * and shared by every test in the class; the first test loads its own tape into that TV before
 * reading frames.
 */
package net.mehvahdjukaar.vista;

import com.mojang.blaze3d.vertex.BufferUploader;

import net.mehvahdjukaar.hauntedharvest.client.CarvingManager;
import net.mehvahdjukaar.hauntedharvest.reg.ModRegistry;
import net.mehvahdjukaar.vista.client.ui.picture_tape.BannerTapeEntryRenderer;
import net.mehvahdjukaar.vista.client.video_source.PictureTapeVideoSource;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_1937;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PictureTapeTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final BannerPatternLayers.Layer STRIPE =
            new BannerPatternLayers.Layer(ResourceLocation.withDefaultNamespace("stripe_center"), DyeColor.BLUE);
    private static class_1937 level;
    private static TVBlockEntity tv;

    @BeforeAll
    static void poweredTv() {
        // Haunted Harvest is marked loaded so carved pumpkins can be tape entries.
        level = Host.start("hauntedharvest");
        tv = Host.place(level, VistaMod.TV.get(), POS, Host.NORTH);
        Host.power(level, POS, true);
    }

    /**
     * The texture of the picture the TV draws in a frame.
     */
    private static ResourceLocation frame() {
        // Exactly one TV screen mesh is expected per frame; the texture of its render type is the
        // picture shown.
        var screens = Host.render(new Vec3(0.5, 64.5, 4), tv).stream().filter(m -> m.renderType().toString().startsWith("vista_tv_screen")).toList();
        assertEquals(1, screens.size());
        return screens.getFirst().renderType().texture();
    }

    private static ResourceLocation bannerTexture(ItemStack banner) {
        // A new renderer on each call, so equal ids across calls show the textures are kept beyond
        // one renderer instance.
        return new BannerTapeEntryRenderer().getTexture(banner);
    }

    @Test
    void theFrameShowsTheCurrentEntryAndNoPictureForWhatCantBeShown() {
        ItemStack pumpkin = Host.carvedPumpkin(3, 4, 40);
        // Four items: a white banner, a pumpkin carved at pixels 3, 4 and 40, an uncarved pumpkin
        // and an empty tape, each expected for TICKS_PER_ENTRY ticks in turn.
        tv.setItem(0, Host.tape(Host.banner(Items.WHITE_BANNER), pumpkin, Host.carvedPumpkin(), new ItemStack(VistaMod.PICTURE_TAPE.get())));
        // After one tick the first entry, the banner, is on screen.
        Host.tick(level, 1);
        assertEquals(bannerTexture(Host.banner(Items.WHITE_BANNER)), frame());
        Host.tick(level, PictureTapeVideoSource.TICKS_PER_ENTRY);
        assertEquals(CarvingManager.getInstance(pumpkin.get(ModRegistry.PUMPKIN_CARVING.get())).getTextureLocation(), frame());
        Host.tick(level, PictureTapeVideoSource.TICKS_PER_ENTRY);
        assertEquals(PictureTapeVideoSource.NO_PICTURE, frame(), "a pumpkin with an empty carving is no entry");
        Host.tick(level, PictureTapeVideoSource.TICKS_PER_ENTRY);
        assertEquals(PictureTapeVideoSource.NO_PICTURE, frame(), "no predicate accepts a tape");
        // After four periods the index wraps from the fourth item back to the first.
        Host.tick(level, PictureTapeVideoSource.TICKS_PER_ENTRY);
        assertEquals(bannerTexture(Host.banner(Items.WHITE_BANNER)), frame(), "the tape starts over");
        tv.setItem(0, ItemStack.EMPTY);
        // Removing the tape shows NO_PICTURE at once, without any tick.
        assertEquals(PictureTapeVideoSource.NO_PICTURE, frame());
    }

    @Test
    void bannersAreDrawnOnceIntoATexturePerColourAndPatterns() {
        ItemStack red = Host.banner(Items.RED_BANNER, STRIPE);
        BufferUploader.DRAWN.clear();
        ResourceLocation id = bannerTexture(red);
        // A red banner with a blue centre stripe is drawn as two meshes, the flag and then the
        // stripe layer, and the flag's first vertex carries red's diffuse colour.
        assertEquals(2, BufferUploader.DRAWN.size(), "the flag, then its stripe");
        assertEquals(DyeColor.RED.getTextureDiffuseColor(), BufferUploader.DRAWN.getFirst().vertices().getFirst().color);
        BufferUploader.DRAWN.clear();
        assertEquals(id, bannerTexture(Host.banner(Items.RED_BANNER, STRIPE)));
        // The same colour and patterns give the same id with nothing drawn again, so the first
        // texture is reused.
        assertTrue(BufferUploader.DRAWN.isEmpty());
        // Changing either the colour or the patterns gives a different texture.
        assertNotEquals(id, bannerTexture(Host.banner(Items.RED_BANNER)));
        assertNotEquals(id, bannerTexture(Host.banner(Items.WHITE_BANNER, STRIPE)));
        // The banner renderer rejects a carved pumpkin, so each stack finds only its own renderer.
        assertFalse(new BannerTapeEntryRenderer().matches(Host.carvedPumpkin(1)));
    }

    @Test
    void carvedPumpkinsAreEntriesOnlyWithACarving() {
        // A pumpkin counts only with carving data holding at least one carved pixel; an empty bit
        // set or no component at all is rejected.
        assertTrue(PictureTapeEntries.isEntry(Host.carvedPumpkin(1)));
        assertFalse(PictureTapeEntries.isEntry(Host.carvedPumpkin()));
        assertFalse(PictureTapeEntries.isEntry(new ItemStack(Items.CARVED_PUMPKIN)));
    }
}
