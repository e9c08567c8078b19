// Stand-in for Minecraft's RenderSystem: keeps the matrices, fog start and shader; the GL switches change nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static float fogStart;
    private static ShaderInstance shader;

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /**
     * Empty here; in Minecraft this copies the model-view stack into the matrix that shaders read.
     */
    public static void applyModelViewMatrix() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static VertexSorting getVertexSorting() {
        return sorting;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    /**
     * Ignored here, where Minecraft records the texture bound to that unit for the shader.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    /**
     * Ignored here, where Minecraft tints the draws that follow by this colour.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void viewport(int x, int y, int w, int h) {
    }

    public static void enableScissor(int x, int y, int w, int h) {
    }

    public static void disableScissor() {
    }

    public static void clearColor(float r, float g, float b, float a) {
    }

    public static void clear(int mask, boolean onOsx) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void depthFunc(int func) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
    }

    public static void enableBlend() {
    }

    public static void blendFunc(int src, int dst) {
    }
}
