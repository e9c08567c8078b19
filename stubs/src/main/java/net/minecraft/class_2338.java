// Stand-in: Fabric intermediary name of BlockPos.
package net.minecraft;

import net.minecraft.core.BlockPos;

public class class_2338 extends BlockPos {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 of(BlockPos p) {
        return p instanceof class_2338 c ? c : new class_2338(p.getX(), p.getY(), p.getZ());
    }

    public class_243 method_46558() {
        return new class_243(getX() + 0.5, getY() + 0.5, getZ() + 0.5);
    }

    public class_2338 method_10093(class_2350 dir) {
        return of(relative(dir.direction()));
    }
}
