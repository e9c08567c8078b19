// Stand-in for Minecraft's BakedQuad: four corners and a face normal; box() gives a box's six faces.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;
import org.joml.Vector3f;

/**
 * Minecraft's BakedQuad holds packed vertex data, tint index, sprite and shade; this one holds
 * only corners and a face.
 */
public record BakedQuad(Vector3f[] corners, Direction direction) {
    public Vector3f normal() {
        return new Vector3f(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public static BakedQuad[] box(float x0, float y0, float z0, float x1, float y1, float z1) {
        BakedQuad[] quads = new BakedQuad[6];
        for (Direction d : Direction.values()) {
            float[][] c = switch (d) {
                case DOWN -> new float[][]{{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
                case UP -> new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
                case NORTH -> new float[][]{{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
                case SOUTH -> new float[][]{{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
                case WEST -> new float[][]{{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
                case EAST -> new float[][]{{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
            };
            Vector3f[] corners = new Vector3f[4];
            for (int i = 0; i < 4; i++) corners[i] = new Vector3f(c[i][0], c[i][1], c[i][2]);
            quads[d.ordinal()] = new BakedQuad(corners, d);
        }
        return quads;
    }
}
