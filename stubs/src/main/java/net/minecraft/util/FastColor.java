// Stand-in for Minecraft's FastColor: packed ARGB colours.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int color(int alpha, int rgb) {
            return alpha << 24 | rgb & 0xFFFFFF;
        }

        public static int alpha(int color) {
            return color >>> 24;
        }
    }
}
