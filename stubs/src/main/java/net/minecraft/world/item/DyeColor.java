// Stand-in for Minecraft's DyeColor.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0xF9FFFE), ORANGE(0xF9801D), YELLOW(0xFED83D), RED(0xB02E26), BLUE(0x3C44AA), BLACK(0x1D1D21);

    private final int rgb;

    DyeColor(int rgb) {
        this.rgb = rgb;
    }

    public int getTextureDiffuseColor() {
        return 0xFF000000 | rgb;
    }
}
