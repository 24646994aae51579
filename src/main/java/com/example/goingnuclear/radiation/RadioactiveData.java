/*
 * Records on an item stack the tick at which a radioactive item was made, as a data component, so
 * the item's age survives saving and loading.
 */
package com.example.goingnuclear.radiation;

import com.example.goingnuclear.GoingNuclear;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The game tick a radioactive item stack was made at, from which {@link RadioSources} decays it. */
public record RadioactiveData(long bornTick) {
    /**
     * The record is stored as a bare long rather than as a map with a field name.
     */
    public static final Codec<RadioactiveData> CODEC = Codec.LONG.xmap(RadioactiveData::new, RadioactiveData::bornTick);

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, GoingNuclear.MODID);

    /**
     * Persistent means the component is saved with the stack; TYPE resolves only after COMPONENTS
     * has been registered on the mod bus.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RadioactiveData>> TYPE =
            COMPONENTS.register("radioactive", () -> DataComponentType.<RadioactiveData>builder().persistent(CODEC).build());
}
