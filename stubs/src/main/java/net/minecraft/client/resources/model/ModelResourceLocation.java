// Stand-in for Minecraft's ModelResourceLocation: a model id and its variant.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {}
