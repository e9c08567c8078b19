package net.mehvahdjukaar.vista.client.textures;

/**
 * How a square picture sits on a screen of another shape.
 */
public enum ScreenFit {
    /**
     * All of the picture shows; the quad shrinks along the screen's longer side.
     */
    FIT,
    /**
     * The picture covers the screen; its UVs are cropped along the screen's shorter side.
     */
    FILL;

    public Bounds computeBounds(float screenAspect) {
        float narrow = Math.min(1, screenAspect), flat = Math.min(1, 1 / screenAspect);
        return this == FIT ? new Bounds(flat, narrow, 1, 1) : new Bounds(1, 1, narrow, flat);
    }

    public record Bounds(float quadScaleX, float quadScaleY, float uScale, float vScale) {
    }
}
