// Stand-in for Minecraft's DeltaTracker: the partial tick the host sets.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
