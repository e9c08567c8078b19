// Stand-in: Fabric intermediary name of LootContext: the parameters a condition reads.
package net.minecraft;

import java.util.Map;

public class class_47 {
    private final Map<class_181<?>, Object> params;

    public class_47(Map<class_181<?>, Object> params) {
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_35508(class_181<T> param) {
        return (T) params.get(param);
    }
}
