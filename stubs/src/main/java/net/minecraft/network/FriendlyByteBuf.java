// Stand-in for Minecraft's FriendlyByteBuf: only named as a codec buffer type; the stand-in network makes none.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public abstract class FriendlyByteBuf extends ByteBuf {}
