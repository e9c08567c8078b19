// Stand-in for Minecraft's BlockPlaceContext: where a block is placed and where the placer looks.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext {
    private final Level level;
    private final BlockPos pos;
    private final Vec3 look;

    public BlockPlaceContext(Level level, BlockPos pos, Vec3 look) {
        this.level = level;
        this.pos = pos;
        this.look = look;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    public Direction getNearestLookingDirection() {
        return Direction.getNearest(look);
    }

    public Direction getHorizontalDirection() {
        // A vertical look gives DOWN here; Minecraft's is always horizontal.
        return Direction.getNearest(look.x, 0, look.z);
    }
}
