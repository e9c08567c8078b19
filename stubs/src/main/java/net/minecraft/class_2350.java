// Stand-in: Fabric intermediary name of Direction (a separate enum, same order as Direction).
package net.minecraft;

import net.minecraft.core.Direction;

public enum class_2350 {
    field_11033, field_11036, field_11043, field_11035, field_11039, field_11034;

    public static class_2350 of(Direction d) {
        return values()[d.ordinal()];
    }

    public Direction direction() {
        return Direction.values()[ordinal()];
    }

    public float method_10144() {
        return direction().toYRot();
    }
}
