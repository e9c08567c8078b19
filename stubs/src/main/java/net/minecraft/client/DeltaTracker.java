// Stand-in for Minecraft's DeltaTracker: the game here renders on tick boundaries.
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 0;
    }
}
