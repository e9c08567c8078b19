// Stand-in for Minecraft's ShaderInstance: no GL program; it needs its json in the packs and keeps each uniform's last value.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    ShaderInstance(String name) {
        this.name = name;
    }

    public ShaderInstance(ResourceProvider resources, String name, VertexFormat format) throws IOException {
        this(name);
        String[] id = name.split(":", 2);
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(id[0], "shaders/core/" + id[1] + ".json");
        if (resources.getResource(json).isEmpty()) throw new FileNotFoundException(json.toString());
    }

    public Uniform safeGetUniform(String uniform) {
        return uniforms.computeIfAbsent(uniform, u -> new Uniform());
    }

    @Override
    public String toString() {
        return name;
    }
}
