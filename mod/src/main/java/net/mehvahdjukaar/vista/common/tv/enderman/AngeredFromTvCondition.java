/*
 * Passes only when the context's entity is a class_1560 whose ENDERMAN_CAP value is true. It holds
 * no settings, so its codec builds a fresh instance from nothing.
 */
package net.mehvahdjukaar.vista.common.tv.enderman;

import com.mojang.serialization.MapCodec;

import net.mehvahdjukaar.vista.VistaMod;
import net.minecraft.class_1297;
import net.minecraft.class_1560;
import net.minecraft.class_181;
import net.minecraft.class_47;
import net.minecraft.class_5341;
import net.minecraft.class_5342;

public class AngeredFromTvCondition implements class_5341 {

    public static final MapCodec<AngeredFromTvCondition> CODEC = MapCodec.unit(AngeredFromTvCondition::new);

    public class_5342 method_29325() {
        return VistaMod.TV_ENDERMAN_CONDITION.get();
    }

    @Override
    public boolean test(class_47 lootContext) {
        class_1297 entity = lootContext.method_35508(class_181.field_1226);
        if (entity instanceof class_1560 em) {
            Boolean wasAngry = VistaMod.ENDERMAN_CAP.getOrNull(em);
            // A missing value counts as false, so an unmarked entity fails instead of throwing on
            // unboxing.
            return wasAngry != null && wasAngry;
        }
        return false;
    }
}
