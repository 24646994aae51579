// Stand-in for Minecraft's ByteBufCodecs: the codecs this mod names; no bytes are written in the stand-in.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public CompoundTag decode(ByteBuf buffer) {
            throw new UnsupportedOperationException("the stand-in network does not serialise payloads");
        }

        @Override
        public void encode(ByteBuf buffer, CompoundTag value) {
            throw new UnsupportedOperationException("the stand-in network does not serialise payloads");
        }
    };
}
