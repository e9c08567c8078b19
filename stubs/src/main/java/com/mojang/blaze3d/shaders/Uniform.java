// Stand-in for Minecraft's Uniform: keeps the last value set.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    /**
     * Each set replaces this array, where Minecraft fills a buffer for GL.
     */
    private float[] values = new float[0];

    public float[] values() {
        return values;
    }

    public void set(float x) {
        values = new float[]{x};
    }

    public void set(float x, float y) {
        values = new float[]{x, y};
    }

    public void set(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public void set(int x) {
        values = new float[]{x};
    }

    public void set(Matrix4f m) {
        values = m.get(new float[16]);
    }
}
