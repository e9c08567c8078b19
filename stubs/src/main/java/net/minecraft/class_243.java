// Stand-in: Fabric intermediary name of Vec3, with the intermediary members the mod calls.
package net.minecraft;

import net.minecraft.world.phys.Vec3;

public class class_243 extends Vec3 {
    public class_243(double x, double y, double z) {
        super(x, y, z);
    }

    public class_243 method_43206(class_2350 dir, double dist) {
        Vec3 v = relative(dir.direction(), dist);
        return new class_243(v.x, v.y, v.z);
    }
}
