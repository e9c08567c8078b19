// Stand-in: Fabric intermediary name of LootItemConditionType: a condition's codec, registered by id.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public record class_5342(MapCodec<? extends class_5341> codec) {
}
