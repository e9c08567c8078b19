// Stand-in for Minecraft's BlockEntityTicker; the host calls it with the intermediary types.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    void tick(class_1937 level, class_2338 pos, class_2680 state, T blockEntity);
}
