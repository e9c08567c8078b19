// Stand-in for Minecraft's VertexSorting: names only.
package com.mojang.blaze3d.vertex;

public record VertexSorting(String name) {
    public static final VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting("distance_to_origin");
}
