// Stand-in for Minecraft's MeshData: the vertices of one finished buffer.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import org.jetbrains.annotations.Nullable;

public record MeshData(@Nullable RenderType renderType, List<BufferBuilder.Vertex> vertices) {
}
