// Stand-in for Minecraft's BufferBuilder: keeps the vertices written.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.class_4588;
import net.minecraft.client.renderer.RenderType;
import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements class_4588 {
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    /**
     * Every element is kept whatever the format, where Minecraft writes only its format's elements
     * and throws when a vertex misses one.
     */
    private final List<Vertex> vertices = new ArrayList<>();
    @Nullable
    private final RenderType renderType;

    public BufferBuilder(@Nullable RenderType renderType) {
        this.renderType = renderType;
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    private Vertex last() {
        return vertices.getLast();
    }

    @Override
    public BufferBuilder addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public BufferBuilder setColor(int r, int g, int b, int a) {
        last().color = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    @Override
    public BufferBuilder setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public BufferBuilder setUv1(int u, int v) {
        last().overlay = u | v << 16;
        return this;
    }

    @Override
    public BufferBuilder setUv2(int u, int v) {
        last().light = u | v << 16;
        return this;
    }

    @Override
    public BufferBuilder setNormal(float x, float y, float z) {
        last().nx = x;
        last().ny = y;
        last().nz = z;
        return this;
    }

    @Nullable
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(renderType, List.copyOf(vertices), new HashMap<>());
    }
}
