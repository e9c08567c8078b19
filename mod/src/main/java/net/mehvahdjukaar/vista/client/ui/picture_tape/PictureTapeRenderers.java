/*
 * Holds tape entry renderers and checks them in registration order; the first one whose matches
 * accepts the stack is used, and null is returned when none does.
 */
package net.mehvahdjukaar.vista.client.ui.picture_tape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class PictureTapeRenderers {
    private static final List<TapeEntryRenderer> RENDERERS = new ArrayList<>();

    public static void register(TapeEntryRenderer renderer) {
        RENDERERS.add(renderer);
    }

    @Nullable
    public static TapeEntryRenderer getRenderer(ItemStack stack) {
        for (TapeEntryRenderer r : RENDERERS) {
            if (r.matches(stack)) return r;
        }
        return null;
    }
}
