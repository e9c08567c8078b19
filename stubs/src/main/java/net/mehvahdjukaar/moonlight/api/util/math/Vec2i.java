// Stand-in for Moonlight's Vec2i: an integer pair.
package net.mehvahdjukaar.moonlight.api.util.math;

public record Vec2i(int x, int y) {
    public int lengthSquared() {
        return x * x + y * y;
    }
}
