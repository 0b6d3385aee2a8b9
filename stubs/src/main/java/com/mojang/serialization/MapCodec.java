// Stand-in for Mojang DataFixerUpper's MapCodec: here only a codec that yields a fresh default value (blocks' codecs).
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) { this.factory = factory; }

    public static <A> MapCodec<A> unit(Supplier<A> factory) { return new MapCodec<>(factory); }

    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(() -> value); }

    /** Plumbing: the value this codec decodes (a new one each time for a factory). */
    public A create() { return factory.get(); }
}
