/*
 * Records once, at class initialisation, which optional mods are present; each flag is final, so a
 * mod marked loaded afterwards is not seen.
 */
package net.mehvahdjukaar.vista.integration;

import net.mehvahdjukaar.moonlight.api.platform.PlatHelper;

public class CompatHandler {
    public static final boolean IRIS = PlatHelper.isModLoaded("iris");
    public static final boolean SABLE = PlatHelper.isModLoaded("sable");
    public static final boolean HAUNTED_HARVEST = PlatHelper.isModLoaded("hauntedharvest");
    public static final boolean REFURBISHED_FURNITURE = PlatHelper.isModLoaded("refurbished_furniture");
}
