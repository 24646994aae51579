// Stand-in for NeoForge's RegisterCapabilitiesEvent: the launcher posts it.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.*;
import net.neoforged.bus.api.*;

public class RegisterCapabilitiesEvent extends Event {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> cap, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // Replaces any earlier provider for this type; NeoForge keeps all and asks them in order.
        cap.providers.put(type, (be, ctx) -> provider.getCapability((BE) be, ctx));
    }
}
