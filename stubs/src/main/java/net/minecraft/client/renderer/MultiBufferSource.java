// Stand-in for the game's MultiBufferSource (see README, "Stand-ins"): one buffer per render type;
// ending a batch adds its vertex count to what the frame drew.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * BufferSource gives one counting buffer per render type. endBatch adds that buffer's vertex count
 * to a per-type total.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, CountingBuffer> building = new HashMap<>();
        private final Map<RenderType, Integer> drawn = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, ignored -> new CountingBuffer());
        }

        public void endBatch(RenderType type) {
            CountingBuffer buffer = building.remove(type);
            if (buffer != null) {
                drawn.merge(type, buffer.vertices, Integer::sum);
            }
        }

        public int drawnVertices(RenderType type) {
            return drawn.getOrDefault(type, 0);
        }

        public void clearDrawn() {
            drawn.clear();
        }
    }

    /**
     * Counts vertices only and drops colour, UV, light and normal data.
     */
    final class CountingBuffer implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
