/* Stand-in for the host framework's optional: runs one of two callbacks by whether a value is there. */
package com.yy.android.sniper.api.utils;

public final class CompatOptional<T> {

    public interface Function<T> {
        void apply(T value);
    }

    public interface NullFunction {
        void apply();
    }

    private final T value;

    private CompatOptional(T value) {
        this.value = value;
    }

    public static <T> CompatOptional<T> ofNullable(T value) {
        return new CompatOptional<>(value);
    }

    public CompatOptional<T> notNull(Function<T> function) {
        if (value != null) {
            function.apply(value);
        }
        return this;
    }

    public CompatOptional<T> Null(NullFunction function) {
        if (value == null) {
            function.apply();
        }
        return this;
    }
}
