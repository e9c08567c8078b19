// Stand-in for Minecraft's EntityRenderers: the renderers by entity type; a type without one gets the box renderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRenderer<T> renderer) {
        RENDERERS.put(type, renderer);
    }
}
