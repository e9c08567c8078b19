// Stand-in for Minecraft's SpriteSet: a particle's sprites, by id.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    ResourceLocation get(RandomSource random);
}
