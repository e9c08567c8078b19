// Stand-in: Fabric intermediary name of RandomSource.
package net.minecraft;

import net.minecraft.util.RandomSource;

public class class_5819 extends RandomSource {
    public class_5819(long seed) {
        super(seed);
    }

    public int method_43048(int bound) {
        return nextInt(bound);
    }

    public double method_43059() {
        return nextGaussian();
    }
}
