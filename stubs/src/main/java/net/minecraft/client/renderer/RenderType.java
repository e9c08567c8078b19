// Stand-in for Minecraft's RenderType: a name, a texture, a shader and a setup run before each draw; drawing records the mesh.
package net.minecraft.client.renderer;

import java.util.Objects;
import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class RenderType {
    private static final RenderType SOLID = create("solid", 1536, TextureAtlas.LOCATION_BLOCKS, GameRenderer::getPositionTexColorShader, null);
    private static final RenderType TRANSLUCENT = create("translucent", 1536, TextureAtlas.LOCATION_BLOCKS, GameRenderer::getPositionTexColorShader, null);
    private final String name;
    private final int bufferSize;
    @Nullable
    private final ResourceLocation texture;
    private final Supplier<ShaderInstance> shader;
    @Nullable
    private final Runnable setup;

    private RenderType(String name, int bufferSize, @Nullable ResourceLocation texture, Supplier<ShaderInstance> shader, @Nullable Runnable setup) {
        this.name = name;
        this.bufferSize = bufferSize;
        this.texture = texture;
        this.shader = shader;
        this.setup = setup;
    }

    public static RenderType create(String name, int bufferSize, @Nullable ResourceLocation texture, Supplier<ShaderInstance> shader,
                                    @Nullable Runnable setup) {
        return new RenderType(name, bufferSize, texture, shader, setup);
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    /**
     * A new instance is made on each call. Equality by name, texture and setup stands in for
     * Minecraft's cache, which returns one instance per texture.
     */
    public static RenderType entitySolid(ResourceLocation texture) {
        return create("entity_solid", 1536, texture, GameRenderer::getPositionTexColorShader, null);
    }

    public static RenderType text(ResourceLocation texture) {
        return create("text", 786432, texture, GameRenderer::getPositionTexColorShader, null);
    }

    public int bufferSize() {
        return bufferSize;
    }

    @Nullable
    public ResourceLocation texture() {
        return texture;
    }

    /**
     * No state is cleared after drawing. Minecraft's RenderType undoes its setup once the mesh has
     * been drawn.
     */
    public void draw(MeshData mesh) {
        RenderSystem.setShader(shader);
        if (setup != null) setup.run();
        if (texture != null) RenderSystem.setShaderTexture(0, texture);
        BufferUploader.drawWithShader(mesh);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture) && Objects.equals(t.setup, setup);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture, setup);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
