/*
 * Draws picture tape entries for carved pumpkin items. A stack matches when the compat helper
 * finds carving data on it. Its texture comes from the carving manager instance for that carving.
 */
package net.mehvahdjukaar.vista.integration.haunted_harvest;

import net.mehvahdjukaar.hauntedharvest.client.CarvingManager;
import net.mehvahdjukaar.hauntedharvest.items.components.PumpkinCarvingData;
import net.mehvahdjukaar.vista.client.ui.picture_tape.TapeEntryRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class CarvedPumpkinTapeEntryRenderer implements TapeEntryRenderer {

    @Override
    public boolean matches(ItemStack stack) {
        return HauntedHarvestCompat.isCarvedPumpkin(stack);
    }

    @Override
    public @Nullable ResourceLocation getTexture(ItemStack stack) {

        PumpkinCarvingData carving = HauntedHarvestCompat.getCarving(stack);
        // Null here means the component is missing or empty, which is the same case where matches
        // returns false.
        if (carving == null) return null;
        else {
            var manager = CarvingManager.getInstance(carving);
            return manager.getTextureLocation();
        }
    }
}
