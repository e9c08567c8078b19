// Stand-in: Fabric intermediary name of Entity; every entity the stand-in makes is one.
package net.minecraft;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class class_1297 extends Entity {
    protected class_1297(EntityType<?> type, Level level) {
        super(type, level);
    }
}
