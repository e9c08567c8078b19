// Stand-in for Minecraft's DataComponentType: a key for an ItemStack's data.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
