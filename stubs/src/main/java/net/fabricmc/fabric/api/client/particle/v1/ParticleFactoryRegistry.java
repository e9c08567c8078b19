// Stand-in for Fabric API's ParticleFactoryRegistry: hands the particle engine a provider made with the sprites the particle's json names.
package net.fabricmc.fabric.api.client.particle.v1;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(id.namespace(), "particles/" + id.path() + ".json");
        // Reads the particle json at once, so the resource manager must be ready when register is
        // called; Fabric API instead defers creating the provider until the sprites load.
        try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(json).openAsReader()) {
            List<ResourceLocation> sprites = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures").asList()
                    .stream().map(t -> ResourceLocation.parse(t.getAsString())).toList();
            Minecraft.getInstance().particleEngine.register(type, factory.create(random -> sprites.get(random.nextInt(sprites.size()))));
        } catch (IOException e) {
            throw new IllegalStateException("Missing texture list for particle " + id, e);
        }
    }

    public interface PendingParticleFactory<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
