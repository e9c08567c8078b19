/*
 * Lists predicates for tape entries; a stack counts as an entry when any predicate accepts it, so
 * while none are registered nothing does.
 */
package net.mehvahdjukaar.vista.common.picture_tape;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/**
 * What may stand on a picture tape.
 */
public class PictureTapeEntries {
    private static final List<Predicate<ItemStack>> ENTRIES = new ArrayList<>();

    public static void register(Predicate<ItemStack> isEntry) {
        ENTRIES.add(isEntry);
    }

    public static boolean isEntry(ItemStack stack) {
        return ENTRIES.stream().anyMatch(p -> p.test(stack));
    }
}
