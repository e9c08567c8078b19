// Stand-in: Fabric intermediary name of LightTexture: packing of block and sky light.
package net.minecraft;

import net.minecraft.client.renderer.LightTexture;

public class class_765 extends LightTexture {
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
