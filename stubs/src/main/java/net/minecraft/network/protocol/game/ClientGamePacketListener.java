// Stand-in for Minecraft's ClientGamePacketListener: names the client side of a packet.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
