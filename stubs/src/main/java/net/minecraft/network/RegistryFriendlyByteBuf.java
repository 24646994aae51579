// Stand-in for Minecraft's RegistryFriendlyByteBuf: only named as a codec buffer type; the stand-in network makes none.
package net.minecraft.network;

public abstract class RegistryFriendlyByteBuf extends FriendlyByteBuf {}
