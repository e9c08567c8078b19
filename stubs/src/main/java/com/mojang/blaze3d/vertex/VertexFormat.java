// Stand-in for Minecraft's VertexFormat: names only.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode {QUADS}
}
