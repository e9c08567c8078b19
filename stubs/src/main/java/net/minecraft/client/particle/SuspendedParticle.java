// Stand-in for Minecraft's SuspendedParticle and its underwater provider: a particle with a sprite picked from its set.
package net.minecraft.client.particle;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class SuspendedParticle extends Particle {
    public final ResourceLocation sprite;

    SuspendedParticle(double x, double y, double z, ResourceLocation sprite) {
        super(x, y, z);
        this.sprite = sprite;
    }

    public static class UnderwaterProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public UnderwaterProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, Level level, double x, double y, double z, double dx, double dy, double dz) {
            // Only the position and a sprite are kept here, while Minecraft's particle also gets a
            // size and a lifetime.
            return new SuspendedParticle(x, y, z, sprites.get(level.random));
        }
    }
}
