// Stand-in for NeoForge's AttachmentType.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.*;
import java.util.function.*;

/**
 * serialize replaces any earlier codec, where NeoForge throws if a serializer is already set.
 */
public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final Codec<T> codec;

    private AttachmentType(Builder<T> b) { defaultValue = b.defaultValue; codec = b.codec; }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }
        public Builder<T> serialize(Codec<T> c) { codec = c; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
