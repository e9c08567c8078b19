// Stand-in: Fabric intermediary name of EnderMan.
package net.minecraft;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;

public class class_1560 extends EnderMan {
    public class_1560(Level level) {
        super(level);
    }
}
