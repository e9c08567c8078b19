// Stand-in for Haunted Harvest's pumpkin carving component: the carved pixels.
package net.mehvahdjukaar.hauntedharvest.items.components;

import java.util.BitSet;

public record PumpkinCarvingData(BitSet pixels) {
    public boolean isEmpty() {
        return pixels.isEmpty();
    }
}
