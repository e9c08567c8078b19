// Stand-in for Minecraft's EnderMan: its anger timer.
package net.minecraft.world.entity.monster;

import net.minecraft.class_1297;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderMan extends class_1297 {
    private int remainingAngerTime;

    protected EnderMan(Level level) {
        super(EntityType.ENDERMAN, level);
    }

    public void startPersistentAngerTimer() {
        // Fixed, never decreasing; Minecraft picks a random length.
        remainingAngerTime = 400;
    }

    public boolean isAngry() {
        return remainingAngerTime > 0;
    }
}
