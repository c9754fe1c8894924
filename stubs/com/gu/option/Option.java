// Stand-in for com.gu:option's Option (the net.rdrei dirchooser library needs it; the artifact is
// not served): a value that may be absent, with the members the library calls.
package com.gu.option;

public final class Option<T> {
    private static final Option<?> NONE = new Option<Object>(null);
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new IllegalArgumentException("some(null)");
        }
        return new Option<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("get() on none");
        }
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (value != null) {
            function.apply(value);
        }
    }
}
