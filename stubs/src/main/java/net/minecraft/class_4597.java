// Stand-in: Fabric intermediary name of MultiBufferSource.
package net.minecraft;

import net.minecraft.client.renderer.MultiBufferSource;

public interface class_4597 extends MultiBufferSource {
}
