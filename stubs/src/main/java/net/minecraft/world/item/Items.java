// Stand-in for Minecraft's Items: the few the host hands out.
package net.minecraft.world.item;

public class Items {
    public static final Item WHITE_BANNER = new BannerItem(DyeColor.WHITE);
    public static final Item RED_BANNER = new BannerItem(DyeColor.RED);
    public static final Item CARVED_PUMPKIN = new Item();
}
