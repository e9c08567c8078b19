// Stand-in for Minecraft's ByteBufferBuilder: the memory behind a buffer, not modelled.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
    public ByteBufferBuilder(int capacity) {
    }
}
