// Stand-in for Mojang DataFixerUpper com.mojang.serialization.Codec: plain replacement so torrarel builds and runs here.
package com.mojang.serialization;

/** A codec for values of A; nothing is encoded or decoded here, it only names the type. */
public interface Codec<A> {
    /** The codec of a type with a single value. */
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
        };
    }
}
