/*
 * Hands a TV's block position to Refurbished Furniture's electricity renderer so the TV's node and
 * wires are drawn.
 */
package net.mehvahdjukaar.vista.integration.refurbished_furniture;

import com.mrcrayfish.furniture.refurbished.client.ElectricityRenderer;

import net.mehvahdjukaar.vista.common.tv.TVBlockEntity;

public class RefurbishedFurnitureCompat {
    public static void renderNodeAndWires(TVBlockEntity tv) {
        ElectricityRenderer.renderNodeAndWires(tv.getBlockPos());
    }
}
