// Stand-in for Mojang's MapCodec.
package com.mojang.serialization;

import java.util.function.*;

public class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(); }
}
