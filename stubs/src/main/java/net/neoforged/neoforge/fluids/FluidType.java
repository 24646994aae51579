// Stand-in for NeoForge's FluidType.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.*;

public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) { descriptionId = properties.descriptionId; }

    /**
     * Null when unset, whereas NeoForge derives one from the registry name.
     */
    public String getDescriptionId() { return descriptionId; }
    public static final class Properties {
        private String descriptionId;

        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String id) { descriptionId = id; return this; }
    }
}
