// Stand-in for Minecraft's ShaderInstance: no GL program; it needs its json and the programs it names in the packs, and keeps each uniform's last value and each sampler's texture.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();
    private final Set<String> samplerNames = new HashSet<>();

    ShaderInstance(String name) {
        this.name = name;
    }

    public ShaderInstance(ResourceProvider resources, String name, VertexFormat format) throws IOException {
        this(name);
        JsonObject json;
        try (Reader reader = open(resources, name, ".json")) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The program files are only opened and closed here, never compiled as Minecraft does.
        open(resources, json.get("vertex").getAsString(), ".vsh").close();
        open(resources, json.get("fragment").getAsString(), ".fsh").close();
        json.getAsJsonArray("samplers").forEach(s -> samplerNames.add(s.getAsJsonObject().get("name").getAsString()));
    }

    private static Reader open(ResourceProvider resources, String name, String extension) throws IOException {
        ResourceLocation id = ResourceLocation.parse(name);
        return resources.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(id.namespace(), "shaders/core/" + id.path() + extension)).openAsReader();
    }

    public Uniform safeGetUniform(String uniform) {
        // Any name gets a new recorded Uniform here, unlike Minecraft, where a name the shader
        // lacks gets a shared dummy that ignores values.
        return uniforms.computeIfAbsent(uniform, u -> new Uniform());
    }

    public void setSampler(String sampler, Object texture) {
        samplers.put(sampler, texture);
    }

    /** What a draw gets: the textures of the samplers the json declares, and the uniforms' values. */
    public Map<String, Object> bound() {
        Map<String, Object> bound = new HashMap<>();
        samplers.forEach((sampler, texture) -> {
            if (samplerNames.contains(sampler)) bound.put(sampler, texture);
        });
        uniforms.forEach((uniform, value) -> bound.put(uniform, value.values()));
        return bound;
    }

    @Override
    public String toString() {
        return name;
    }
}
