// Stand-in for Refurbished Furniture's electricity renderer: records each node drawn with its wires.
package com.mrcrayfish.furniture.refurbished.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class ElectricityRenderer {
    public static final List<BlockPos> DRAWN_NODES = new ArrayList<>();

    public static void renderNodeAndWires(BlockPos node) {
        DRAWN_NODES.add(node);
    }
}
