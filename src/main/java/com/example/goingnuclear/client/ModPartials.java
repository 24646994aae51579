/*
 * Holds static PartialModel handles for the mod's block sub-models, each built by of from a block/
 * path in the goingnuclear namespace.
 */
package com.example.goingnuclear.client;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/** Client-only model handles. */
public final class ModPartials {
    public static final PartialModel
            TURBINE_FAN = of("steam_turbine_fan"),
            TURBINE_SHROUD = of("steam_turbine_shroud"),
            ROD_TUBE = of("control_rod_tube"),
            ROD_TUBE_TOP = of("control_rod_tube_top"),
            ROD = of("control_rod_rod"),
            ROD_TOP = of("control_rod_rod_top"),
            ROD_HEAD = of("control_rod_head"),
            ROD_LAMP = of("control_rod_lamp"),
            ROD_PINION = of("control_rod_pinion"),
            ALARM_BODY = of("alarm_beacon_body"),
            ALARM_LENS = of("alarm_beacon_lens");

    private static PartialModel of(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("goingnuclear", "block/" + name));
    }

    private ModPartials() {
    }

    /**
     * Also calls LeadPipeAttachmentModel.init, so a single call here has that class's static
     * initializer create the lead pipe's attachment and junction handles along with these.
     */
    public static void init() {
        LeadPipeAttachmentModel.init();
    }
}
