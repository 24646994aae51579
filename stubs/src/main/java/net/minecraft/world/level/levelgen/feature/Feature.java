// Stand-in for Minecraft's Feature.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.*;
import net.minecraft.world.level.levelgen.feature.configurations.*;

/**
 * The codec is discarded, unlike Minecraft's Feature, which keeps it.
 */
public abstract class Feature<FC extends FeatureConfiguration> {
    protected Feature(Codec<FC> codec) {}

    public abstract boolean place(FeaturePlaceContext<FC> ctx);
}
