/*
 * Holds settings used on both sides: the projector's field of view and maximum range, and whether
 * TVs draw on electricity.
 */
package net.mehvahdjukaar.vista.configs;

import net.mehvahdjukaar.vista.integration.CompatHandler;

public class CommonConfigs {
    public static final ConfigValue<Double> PROJECTOR_FOV = new ConfigValue<>(40d);
    public static final ConfigValue<Integer> PROJECTOR_MAX_RANGE = new ConfigValue<>(32);
    public static final ConfigValue<Boolean> TV_ELECTRICITY = new ConfigValue<>(true);

    /**
     * TVs join Refurbished Furniture's electricity network.
     */
    public static boolean isTvElectricityEnabled() {
        // Both must hold, so the setting has no effect unless Refurbished Furniture is loaded.
        return CompatHandler.REFURBISHED_FURNITURE && TV_ELECTRICITY.get();
    }
}
