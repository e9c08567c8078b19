// Stand-in for Minecraft's DyeColor.
package net.minecraft.world.item;

public enum DyeColor {
    /**
     * Three of sixteen colours.
     */
    WHITE(0xF9FFFE), RED(0xB02E26), BLUE(0x3C44AA);

    private final int rgb;

    DyeColor(int rgb) {
        this.rgb = rgb;
    }

    public int getTextureDiffuseColor() {
        return 0xFF000000 | rgb;
    }
}
