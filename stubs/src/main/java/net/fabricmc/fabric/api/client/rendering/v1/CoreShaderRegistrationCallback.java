// Stand-in for Fabric API's CoreShaderRegistrationCallback: called on every resource load to load a mod's core shaders.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.io.IOException;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public interface CoreShaderRegistrationCallback {
    Event<CoreShaderRegistrationCallback> EVENT = new Event<>(listeners -> context -> {
        for (CoreShaderRegistrationCallback l : listeners) l.registerShaders(context);
    });

    void registerShaders(RegistrationContext context) throws IOException;

    interface RegistrationContext {
        void register(ResourceLocation id, VertexFormat format, Consumer<ShaderInstance> loaded) throws IOException;
    }
}
