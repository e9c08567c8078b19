// Stand-in for Minecraft's BannerItem.
package net.minecraft.world.item;

public class BannerItem extends Item {
    private final DyeColor color;

    public BannerItem(DyeColor color) {
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}
