package net.mehvahdjukaar.vista.client.ui.picture_tape;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the picture of a tape entry.
 */
public interface TapeEntryRenderer {

    boolean matches(ItemStack stack);

    /**
     * Null while the picture can't be drawn.
     */
    @Nullable
    ResourceLocation getTexture(ItemStack stack);
}
