/*
 * Checks that with Haunted Harvest present on a dedicated server, carved pumpkins still count as
 * picture tape entries while no client renderer exists for them. It starts the mod as a server,
 * then renders one frame of a powered TV holding a pumpkin tape and expects nothing drawn.
 */
package net.mehvahdjukaar.vista;

import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
import net.mehvahdjukaar.vista.client.ui.picture_tape.PictureTapeRenderers;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;
import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;
import net.minecraft.class_1937;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HauntedHarvestOnServerTest {

    @Test
    void offAPhysicalClientCarvedPumpkinsAreEntriesAndNoClientPartStarts() {
        // Must come before Host.start, which reads the physical side to choose whether client
        // entrypoints and the resource load run and how the level is built.
        PlatHelper.setPhysicalSide(PlatHelper.Side.SERVER);
        class_1937 level = Host.start("hauntedharvest");
        ItemStack pumpkin = Host.carvedPumpkin(1);
        assertTrue(PictureTapeEntries.isEntry(pumpkin));
        assertNull(PictureTapeRenderers.getRenderer(pumpkin));

        TVBlockEntity tv = Host.place(level, VistaMod.TV.get(), BlockPos.containing(0, 64, 0), Host.NORTH);
        tv.setItem(0, Host.tape(pumpkin));
        Host.power(level, tv.getBlockPos(), true);
        Host.tick(level, 1);
        // The dispatcher still runs, so an empty list shows the TV itself drew nothing.
        assertTrue(Host.render(new Vec3(0.5, 64.5, 4), tv).isEmpty(), "no renderer is registered");
    }
}
