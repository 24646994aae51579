/*
 * Registers the mod's Ponder scenes: getModId names the namespace, and registerScenes binds each
 * storyboard name to a scene-building method in GoingNuclearScenes and to the block and item ids
 * that open it. Several ids are bound to more than one storyboard, so those components list more
 * than one scene.
 */
package com.example.goingnuclear.ponder;

import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class GoingNuclearPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        // The same namespace the mod uses for its own resource locations, such as the
        // lead_suit_slowdown modifier id.
        return "goingnuclear";
    }

    /**
     * Scene methods are passed as references and are not called here; their content is built only
     * when Ponder asks for the scene.
     */
    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Tag every scene with its headline item(s), so looking up any of them
        // in the index lists the scene.
        helper.forComponents(
                ModItems.CRUSHED_URANIUM_ORE.getId(),
                ModItems.YELLOWCAKE.getId(),
                ModItems.URANYL_NITRATE_BOTTLE.getId(),
                ModItems.RAW_URANIUM.getId())
                .addStoryBoard("uranium_processing", GoingNuclearScenes::uraniumProcessing);
        // The enriched bottle is listed beside the centrifuge, so the scene can be reached from
        // the product as well as the machine.
        helper.forComponents(ModBlocks.GAS_CENTRIFUGE.getId(), ModItems.ENRICHED_URANYL_NITRATE_BOTTLE.getId())
                .addStoryBoard("enrichment", GoingNuclearScenes::enrichment);
        helper.forComponents(ModBlocks.REACTOR_CONTROLLER.getId(), ModBlocks.REACTOR_CASING.getId(),
                        ModBlocks.REACTOR_GLASS.getId(), ModBlocks.GRAPHITE_MODERATOR.getId(),
                        ModBlocks.FUEL_CHANNEL.getId())
                .addStoryBoard("reactor", GoingNuclearScenes::reactor);
        // The controller is also listed under reactor and control_desk, which gives it three
        // scenes.
        helper.forComponents(ModBlocks.CONTROL_ROD.getId(), ModBlocks.REACTOR_CONTROLLER.getId())
                .addStoryBoard("control_rods", GoingNuclearScenes::controlRods);
        helper.forComponents(ModBlocks.REACTOR_NOZZLE.getId())
                .addStoryBoard("reactor_nozzle", GoingNuclearScenes::reactorNozzle);
        // The nozzle, tank and turbine each have their own single-block scene as well, so each of
        // them lists both that scene and the whole loop.
        helper.forComponents(ModBlocks.REACTOR_NOZZLE.getId(), ModBlocks.LEAD_TANK.getId(),
                        ModBlocks.LEAD_PIPE.getId(), ModBlocks.STEAM_TURBINE.getId())
                .addStoryBoard("steam_loop", GoingNuclearScenes::steamLoop);
        helper.forComponents(ModBlocks.LEAD_TANK.getId()).addStoryBoard("lead_tank", GoingNuclearScenes::leadTank);
        helper.forComponents(ModBlocks.STEAM_TURBINE.getId())
                .addStoryBoard("steam_turbine", GoingNuclearScenes::steamTurbine);
        // The lead block is here because it has the smallest gamma half-value layer in
        // RadiationPhysics, 1.2 cm.
        helper.forComponents(ModBlocks.SPENT_FUEL_POOL.getId(), ModBlocks.DRY_CASK.getId(),
                        ModBlocks.LEAD_BLOCK.getId())
                .addStoryBoard("reactor_safety", GoingNuclearScenes::reactorSafety);
        helper.forComponents(ModBlocks.CONTROL_DESK.getId(), ModBlocks.PHYSICS_DESK.getId(),
                        ModBlocks.REACTOR_CONTROLLER.getId())
                .addStoryBoard("control_desk", GoingNuclearScenes::controlDesk);
        // The control rod is shared with control_rods, so it lists both reactor designs.
        helper.forComponents(ModBlocks.RBMK_FUEL_CHANNEL.getId(), ModBlocks.RBMK_ROD_CHANNEL.getId(),
                        ModBlocks.RBMK_CAP.getId(), ModBlocks.RBMK_SHIELD.getId(), ModBlocks.RBMK_GRAPHITE.getId(),
                        ModBlocks.RBMK_CONSOLE.getId(), ModBlocks.RBMK_NOZZLE.getId(), ModBlocks.CONTROL_ROD.getId())
                .addStoryBoard("rbmk", GoingNuclearScenes::rbmk);
        helper.forComponents(ModBlocks.REPROCESSING_PLANT.getId(), ModItems.PLUTONIUM_NITRATE_BUCKET.getId(),
                        ModItems.MOX_SOLUTION_BUCKET.getId())
                .addStoryBoard("reprocessing", GoingNuclearScenes::reprocessing);
        // Vitrified waste is also a radiation source in RadioSources while unsealed.
        helper.forComponents(ModBlocks.REPOSITORY_VAULT.getId(), ModBlocks.BENTONITE.getId(),
                        ModBlocks.VITRIFIED_WASTE.getId(), ModItems.HIGH_LEVEL_WASTE_BUCKET.getId())
                .addStoryBoard("repository", GoingNuclearScenes::repository);
    }
}
