// Stand-in for Minecraft's EntityModelSet: only the banner model (a 20x40 pixel flag) is known.
package net.minecraft.client.model.geom;

import java.util.Map;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.BANNER)) throw new IllegalArgumentException("No model for " + layer);
        return new ModelPart(new float[0], Map.of("flag", new ModelPart(new float[]{-10, 0, -2, 10, 40, -1}, Map.of())));
    }
}
