// Stand-in for Haunted Harvest's CarvingManager: one texture per distinct carving.
package net.mehvahdjukaar.hauntedharvest.client;

import java.util.HashMap;
import java.util.Map;

import net.mehvahdjukaar.hauntedharvest.items.components.PumpkinCarvingData;
import net.minecraft.resources.ResourceLocation;

public class CarvingManager {
    private static final Map<PumpkinCarvingData, CarvingManager> INSTANCES = new HashMap<>();
    private final ResourceLocation textureLocation;

    private CarvingManager(ResourceLocation textureLocation) {
        this.textureLocation = textureLocation;
    }

    public static CarvingManager getInstance(PumpkinCarvingData carving) {
        return INSTANCES.computeIfAbsent(carving, c -> new CarvingManager(ResourceLocation.fromNamespaceAndPath("hauntedharvest",
                "carving/" + INSTANCES.size())));
    }

    public ResourceLocation getTextureLocation() {
        return textureLocation;
    }
}
