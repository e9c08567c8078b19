package net.mehvahdjukaar.vista;

import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
import net.mehvahdjukaar.vista.client.ui.picture_tape.PictureTapeRenderers;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HauntedHarvestOnServerTest {

    @Test
    void aDedicatedServerRegistersCarvedPumpkinsAsEntriesButNoRenderer() {
        PlatHelper.setPhysicalSide(PlatHelper.Side.SERVER);
        PlatHelper.setModLoaded("hauntedharvest");
        VistaMod.init();
        assertTrue(PictureTapeEntries.isEntry(Host.carvedPumpkin(1)));
        assertNull(PictureTapeRenderers.getRenderer(Host.carvedPumpkin(1)));
    }
}
