// Stand-in for Minecraft's StructureType.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.*;

public interface StructureType<S> {
    MapCodec<S> codec();
}
