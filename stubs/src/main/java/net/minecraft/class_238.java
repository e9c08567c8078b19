// Stand-in: Fabric intermediary name of AABB.
package net.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class class_238 extends AABB {
    public class_238(BlockPos pos) {
        super(pos);
    }

    private class_238(AABB box) {
        super(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    public class_238 method_1012(double x, double y, double z) {
        return new class_238(expandTowards(x, y, z));
    }
}
