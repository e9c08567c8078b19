// Stand-in: Fabric intermediary name of FrontAndTop, a block's front and top faces.
package net.minecraft;

public enum class_5000 {
    DOWN_EAST(class_2350.field_11033, class_2350.field_11034), DOWN_NORTH(class_2350.field_11033, class_2350.field_11043),
    DOWN_SOUTH(class_2350.field_11033, class_2350.field_11035), DOWN_WEST(class_2350.field_11033, class_2350.field_11039),
    UP_EAST(class_2350.field_11036, class_2350.field_11034), UP_NORTH(class_2350.field_11036, class_2350.field_11043),
    UP_SOUTH(class_2350.field_11036, class_2350.field_11035), UP_WEST(class_2350.field_11036, class_2350.field_11039),
    WEST_UP(class_2350.field_11039, class_2350.field_11036), EAST_UP(class_2350.field_11034, class_2350.field_11036),
    NORTH_UP(class_2350.field_11043, class_2350.field_11036), SOUTH_UP(class_2350.field_11035, class_2350.field_11036);

    private final class_2350 front, top;

    class_5000(class_2350 front, class_2350 top) {
        this.front = front;
        this.top = top;
    }

    public static class_5000 method_26425(class_2350 front, class_2350 top) {
        for (class_5000 v : values()) {
            if (v.front == front && v.top == top) return v;
        }
        // A front and top pair that no constant matches throws here, while Minecraft's lookup
        // returns null for it.
        throw new IllegalArgumentException(front + " " + top);
    }

    public class_2350 method_26426() {
        return front;
    }

    public class_2350 method_26427() {
        return top;
    }
}
