// Stand-in: Fabric intermediary name of LootItemCondition.
package net.minecraft;

import java.util.function.Predicate;

public interface class_5341 extends Predicate<class_47> {
    class_5342 method_29325();
}
