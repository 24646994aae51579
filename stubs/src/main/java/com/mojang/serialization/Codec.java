// Stand-in for Mojang's Codec.
package com.mojang.serialization;

import java.util.function.*;
import net.minecraft.nbt.*;

public class Codec<A> {
    public static final Codec<Float> FLOAT = num((t, v) -> t.putFloat("v", v), NumericTag::getAsFloat);
    public static final Codec<Long> LONG = num((t, v) -> t.putLong("v", v), NumericTag::getAsLong);

    private final Function<A, Tag> write;
    private final Function<Tag, A> read;

    protected Codec(Function<A, Tag> write, Function<Tag, A> read) { this.write = write; this.read = read; }

    private static <N> Codec<N> num(BiConsumer<CompoundTag, N> put, Function<NumericTag, N> get) {
        // A non-numeric tag throws ClassCastException here, where DFU's Codec returns an error
        // DataResult.
        return new Codec<>(v -> { CompoundTag t = new CompoundTag(); put.accept(t, v); return t.get("v"); }, t -> get.apply((NumericTag) t));
    }

    public static <A> Codec<A> unit(Supplier<A> value) { return new Codec<>(a -> new CompoundTag(), t -> value.get()); }
    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(s -> write.apply(from.apply(s)), t -> to.apply(read.apply(t)));
    }
}
