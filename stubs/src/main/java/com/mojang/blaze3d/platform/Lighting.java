// Stand-in for Minecraft's Lighting: no GL lighting here.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupForFlatItems() {
    }
}
