package com.example.goingnuclear.radiation;

import com.example.goingnuclear.GoingNuclear;
import com.mojang.serialization.Codec;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Per-player radiation values written by {@link RadiationHandler}: dose rates in uSv/h and the dose in mSv. */
public final class RadiationAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, GoingNuclear.MODID);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Float>>
            AMBIENT_USV = ATTACHMENT_TYPES.register("ambient_usv", () -> AttachmentType.builder(() -> 0f).build()),
            EFFECTIVE_USV = ATTACHMENT_TYPES.register("effective_usv", () -> AttachmentType.builder(() -> 0f).build()),
            // Only the dose is saved with the player; the rates are worked out again every second.
            DOSE_MSV = ATTACHMENT_TYPES.register("dose_msv", () -> AttachmentType.builder(() -> 0f).serialize(Codec.FLOAT).build());

    private RadiationAttachments() {}
}
