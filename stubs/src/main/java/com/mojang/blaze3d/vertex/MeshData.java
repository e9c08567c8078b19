// Stand-in for Minecraft's MeshData: the vertices of one finished buffer, and once drawn, what its shader had bound.
package com.mojang.blaze3d.vertex;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import org.jetbrains.annotations.Nullable;

public record MeshData(@Nullable RenderType renderType, List<BufferBuilder.Vertex> vertices, Map<String, Object> bound) {
}
