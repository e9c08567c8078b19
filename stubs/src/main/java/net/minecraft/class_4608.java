// Stand-in: Fabric intermediary name of OverlayTexture.
package net.minecraft;

import net.minecraft.client.renderer.texture.OverlayTexture;

public class class_4608 extends OverlayTexture {
    public static final int field_21444 = NO_OVERLAY;
}
