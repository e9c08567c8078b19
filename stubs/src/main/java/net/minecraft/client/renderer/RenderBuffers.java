// Stand-in for Minecraft's RenderBuffers: the main buffer source with its fixed buffers.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

public class RenderBuffers {
    public final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers() {
        // Only two types are fixed here. Minecraft fixes many more.
        var fixed = new LinkedHashMap<RenderType, ByteBufferBuilder>();
        fixed.put(RenderType.solid(), new ByteBufferBuilder(RenderType.solid().bufferSize()));
        fixed.put(RenderType.translucent(), new ByteBufferBuilder(RenderType.translucent().bufferSize()));
        bufferSource = MultiBufferSource.immediateWithBuffers(fixed, new ByteBufferBuilder(786432));
    }
}
