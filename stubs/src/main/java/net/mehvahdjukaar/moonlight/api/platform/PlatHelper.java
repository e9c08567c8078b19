// Stand-in for Moonlight's PlatHelper: the physical side, platform and loaded mods, as the host sets them.
package net.mehvahdjukaar.moonlight.api.platform;

import java.util.HashSet;
import java.util.Set;

public class PlatHelper {
    private static final Set<String> LOADED_MODS = new HashSet<>();
    private static Side side = Side.CLIENT;
    /**
     * Fixed to Fabric, whatever loader is running.
     */
    private static final Platform PLATFORM = Platform.FABRIC;

    public static Side getPhysicalSide() {
        return side;
    }

    public static void setPhysicalSide(Side physicalSide) {
        side = physicalSide;
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    /**
     * Only ids passed to setModLoaded count, not the mods the loader found.
     */
    public static boolean isModLoaded(String modId) {
        return LOADED_MODS.contains(modId);
    }

    public static void setModLoaded(String modId) {
        LOADED_MODS.add(modId);
    }

    public enum Side {
        CLIENT, SERVER;

        public boolean isClient() {
            return this == CLIENT;
        }
    }

    public enum Platform {
        FABRIC;

        public boolean isFabric() {
            return this == FABRIC;
        }
    }
}
