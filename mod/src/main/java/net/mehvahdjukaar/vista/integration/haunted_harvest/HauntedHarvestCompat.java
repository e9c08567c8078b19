/*
 * Detects carved pumpkins by a non-empty carving component and registers them as picture tape
 * entries. Renderer setup runs only on a physical client.
 */
package net.mehvahdjukaar.vista.integration.haunted_harvest;

import net.mehvahdjukaar.hauntedharvest.items.components.PumpkinCarvingData;
import net.mehvahdjukaar.hauntedharvest.reg.ModRegistry;
import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;
import net.mehvahdjukaar.vista.common.picture_tape.PictureTapeEntries;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class HauntedHarvestCompat {
    public static void init(){
        PictureTapeEntries.register(HauntedHarvestCompat::isCarvedPumpkin);
        // The check uses the physical side, so a dedicated server skips client renderer
        // registration.
        if (PlatHelper.getPhysicalSide().isClient()){
            HauntedHarvestCompatClient.init();
        }
    }

    public static boolean isCarvedPumpkin(ItemStack stack){
        return getCarving(stack) != null;
    }

    @Nullable
    public static PumpkinCarvingData getCarving(ItemStack stack){
        var data = stack.get(ModRegistry.PUMPKIN_CARVING.get());
        // A present but empty carving counts as none, so such stacks are not treated as carved.
        if (data != null && !data.isEmpty()){
            return data;
        }
        return null;
    }
}
