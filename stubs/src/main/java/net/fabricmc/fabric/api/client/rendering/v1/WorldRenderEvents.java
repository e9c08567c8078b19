// Stand-in for Fabric API's WorldRenderEvents: the level pass's start, the point after translucent terrain (block entities are drawn by then), and its end.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Start> START = new Event<>(listeners -> context -> listeners.forEach(l -> l.onStart(context)));
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(listeners -> context -> listeners.forEach(l -> l.afterTranslucent(context)));
    public static final Event<End> END = new Event<>(listeners -> context -> listeners.forEach(l -> l.onEnd(context)));

    public interface Start {
        void onStart(WorldRenderContext context);
    }

    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    public interface End {
        void onEnd(WorldRenderContext context);
    }
}
