// Stand-in for Minecraft's MultiBufferSource: a buffer per render type, drawn (recorded) at endBatch.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import org.jetbrains.annotations.Nullable;

public interface MultiBufferSource {
    class_4588 getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder shared) {
        return immediateWithBuffers(new LinkedHashMap<>(), shared);
    }

    /**
     * The shared byte buffer is not used here, unlike Minecraft, where shared types write into it.
     */
    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder shared) {
        return new BufferSource(fixedBuffers);
    }

    /** Fixed render types batch until endBatch; any other type is drawn as soon as another one is asked for. */
    class BufferSource implements class_4597 {
        public final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;
        private final Map<RenderType, BufferBuilder> started = new LinkedHashMap<>();
        @Nullable
        private RenderType lastSharedType;

        protected BufferSource(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public BufferBuilder getBuffer(RenderType type) {
            if (!fixedBuffers.containsKey(type)) {
                if (lastSharedType != null && !lastSharedType.equals(type)) endBatch(lastSharedType);
                lastSharedType = type;
            }
            return started.computeIfAbsent(type, BufferBuilder::new);
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(started.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            if (type.equals(lastSharedType)) lastSharedType = null;
            BufferBuilder builder = started.remove(type);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh != null) type.draw(mesh);
        }
    }
}
