// Stand-in for Minecraft's Packet: a message to one side of a connection; nothing is sent here.
package net.minecraft.network.protocol;

public interface Packet<T> {}
