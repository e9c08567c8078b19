// Stand-in: Fabric intermediary name of LootContextParams: the keys of a loot context.
package net.minecraft;

public final class class_181<T> {
    public static final class_181<class_1297> field_1226 = new class_181<>();
}
