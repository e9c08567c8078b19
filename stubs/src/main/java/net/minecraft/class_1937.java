// Stand-in: Fabric intermediary name of Level; every level the stand-in makes is one.
package net.minecraft;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class class_1937 extends Level {
    public final boolean field_9236;
    public final class_5819 field_9229 = (class_5819) random;

    public class_1937(boolean isClientSide) {
        this.field_9236 = isClientSide;
    }

    public long method_8510() {
        return getGameTime();
    }

    public void method_8406(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    /** Only sky light is modelled. */
    public int method_8314(class_1944 layer, class_2338 pos) {
        return getSkyBrightness(pos);
    }
}
