// Stand-in for Minecraft's RandomSource; its objects are made as the intermediary class_5819.
package net.minecraft.util;

import java.util.Random;

import net.minecraft.class_5819;

public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create() {
        return create(new Random().nextLong());
    }

    public static class_5819 create(long seed) {
        return new class_5819(seed);
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public double nextGaussian() {
        return random.nextGaussian();
    }
}
