// Stand-in for Minecraft's Particle: where it was made.
package net.minecraft.client.particle;

public class Particle {
    public final double x, y, z;

    protected Particle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
