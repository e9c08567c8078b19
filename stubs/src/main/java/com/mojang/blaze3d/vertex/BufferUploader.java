// Stand-in for Minecraft's BufferUploader: records each mesh drawn, with what the current shader has bound.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        mesh.bound().putAll(RenderSystem.getShader().bound());
        DRAWN.add(mesh);
    }
}
