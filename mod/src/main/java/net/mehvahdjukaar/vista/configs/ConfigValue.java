/*
 * A mutable holder that starts at its default and returns whatever set last stored; nothing here
 * checks or saves values.
 */
package net.mehvahdjukaar.vista.configs;

import java.util.function.Supplier;

public class ConfigValue<T> implements Supplier<T> {
    private T value;

    public ConfigValue(T defaultValue) {
        this.value = defaultValue;
    }

    @Override
    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
