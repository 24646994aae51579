// Stand-in for Mojang's VertexConsumer: a target that takes no vertices here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {}
