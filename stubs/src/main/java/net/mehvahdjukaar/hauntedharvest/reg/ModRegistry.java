// Stand-in for Haunted Harvest's registry: its carving component.
package net.mehvahdjukaar.hauntedharvest.reg;

import java.util.function.Supplier;

import net.mehvahdjukaar.hauntedharvest.items.components.PumpkinCarvingData;
import net.minecraft.core.component.DataComponentType;

public class ModRegistry {
    private static final DataComponentType<PumpkinCarvingData> CARVING = new DataComponentType<>();
    public static final Supplier<DataComponentType<PumpkinCarvingData>> PUMPKIN_CARVING = () -> CARVING;
}
