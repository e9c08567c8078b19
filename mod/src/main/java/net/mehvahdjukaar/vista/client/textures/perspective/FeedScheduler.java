package net.mehvahdjukaar.vista.client.textures.perspective;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Spreads feed refreshes over frames: at most a few a tick, the feed that has waited longest first.
 */
public class FeedScheduler {
    private final int maxRefreshesPerTick;
    private final Map<UUID, Long> lastRefresh = new HashMap<>();
    private final Map<UUID, Long> lastRequest = new HashMap<>();
    private long tick = Long.MIN_VALUE, previousTick = Long.MIN_VALUE;
    private int refreshesThisTick;

    public FeedScheduler(int maxRefreshesPerTick) {
        this.maxRefreshesPerTick = maxRefreshesPerTick;
    }

    public boolean shouldRefresh(UUID feed, long now) {
        if (now != tick) {
            previousTick = tick;
            tick = now;
            refreshesThisTick = 0;
        }
        lastRequest.put(feed, now);
        long last = lastRefresh.getOrDefault(feed, Long.MIN_VALUE);
        if (refreshesThisTick >= maxRefreshesPerTick || last == now) return false;
        // A feed still on screen (asked for in this frame or the one before) that has waited longer goes first.
        for (var e : lastRequest.entrySet()) {
            if (e.getValue() >= previousTick && lastRefresh.getOrDefault(e.getKey(), Long.MIN_VALUE) < last) return false;
        }
        refreshesThisTick++;
        lastRefresh.put(feed, now);
        return true;
    }

    public String describe(UUID feed) {
        Long last = lastRefresh.get(feed);
        return last == null ? "never refreshed" : "refreshed at tick " + last;
    }
}
