// Stand-in for DataFixerUpper's MapCodec: only the unit codec, decoding to a fresh value.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> fields);

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decode(Map<String, Object> fields) {
                return value.get();
            }
        };
    }
}
