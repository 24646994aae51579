/*
 * Builds text-only ponder scenes. Each public method hands its scene id, title and step texts to
 * story, which adds the title and then shows the steps one after another as floating text. Each
 * step takes 80 ticks, so a scene lasts 80 ticks times its step count.
 */
package com.example.goingnuclear.ponder;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;

/** The storyboards {@link GoingNuclearPonderPlugin} registers: a title and a few text steps each. */
public final class GoingNuclearScenes {

    private GoingNuclearScenes() {}

    /**
     * Sets the scene title, then queues the steps in the order given; with no steps the scene has
     * only its title.
     */
    private static void story(SceneBuilder scene, String id, String title, String... steps) {
        scene.title(id, title);
        for (String step : steps) {
            // Each text stays up for 70 ticks and is not tied to a position in the scene.
            scene.overlay().showText(70).text(step).independent();
            // Waiting 80 ticks leaves a 10 tick gap after each text expires, so two texts never
            // overlap.
            scene.idle(80);
        }
    }

    /**
     * Four steps, 320 ticks, from ore through crushed ore and yellowcake to uranyl nitrate.
     */
    public static void uraniumProcessing(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "uranium_processing", "Processing Uranium",
                "Mine uranium ore for raw uranium; it is radioactive, so do not carry too much",
                "Crush raw uranium into crushed uranium ore",
                "Process the crushed ore into yellowcake",
                "Dissolve yellowcake in nitric acid to get uranyl nitrate");
    }

    /**
     * Four steps, 320 ticks, from building the column to the product and tails.
     */
    public static void enrichment(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "enrichment", "Enriching Uranium",
                "Stack gas centrifuges into a column and drive it with a fast shaft",
                "Pipe uranyl nitrate into the bottom of the column",
                "Each stage raises the U-235 share; the product is enriched uranyl nitrate",
                "The rest leaves as depleted uranyl nitrate tails");
    }

    /**
     * Three steps, 240 ticks: shell, core, then controller.
     */
    public static void reactor(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "reactor", "Building a Reactor",
                "Build a closed shell of reactor casing and glass around the core",
                "Fill the core with graphite moderator and fuel channels",
                "Put the reactor controller in the shell; it scans the build and names any problem");
    }

    /**
     * Three steps, 240 ticks, ending with the scram.
     */
    public static void controlRods(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "control_rods", "Control Rods",
                "Place control rod drives on top of the core, above a channel column",
                "Inserted rods absorb neutrons and lower the power",
                "A scram drops every rod into the core at once");
    }

    /**
     * Three steps, 240 ticks; the last step names all four nozzle modes.
     */
    public static void reactorNozzle(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "reactor_nozzle", "Reactor Nozzles",
                "Nozzles in the shell move fluids in and out of the reactor",
                "Use a nozzle with an empty hand to change its mode",
                "Cold leg takes water, hot leg gives steam, fuel takes fuel and gives waste, relief vents steam");
    }

    /**
     * Three steps, 240 ticks, following water to steam to rotation.
     */
    public static void steamLoop(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "steam_loop", "The Steam Loop",
                "Feed water to a cold leg nozzle",
                "Pipe steam from a hot leg nozzle through lead pipes and tanks",
                "Steam turbines turn the steam into rotation");
    }

    /**
     * The shortest scene: two steps, 160 ticks.
     */
    public static void leadTank(SceneBuilder scene, SceneBuildingUtil util) {
        story(scene, "lead_tank", "Lead Tanks",
                "A lead tank stores fluid between the reactor and the turbines",
                "It buffers steam when the turbines cannot take it all");
    }

    public static void steamTurbine(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks, ending with the used steam returning as water.
        story(scene, "steam_turbine", "Steam Turbines",
                "Pipe steam into a steam turbine",
                "More steam gives more stress units; the rotor takes time to spin up",
                "The used steam can return from its top as water");
    }

    public static void reactorSafety(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks: the pool, its water level, then the dry cask and lead shielding.
        story(scene, "reactor_safety", "Spent Fuel and Shielding",
                "Spent fuel is hot and very radioactive: cool it in a spent fuel pool",
                "Keep the pool topped up with water, or it boils dry",
                "Move cooled waste into a dry cask; lead blocks shield the radiation");
    }

    public static void controlDesk(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks, covering placing the desk, its controls and the physics desk.
        story(scene, "control_desk", "Control Desks",
                "Place a control desk near an assembled reactor and use it",
                "It shows the reactor's state and lets you move rods, run pumps and scram",
                "The physics desk shows where the rods make the core critical");
    }

    public static void rbmk(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks; the last step warns of the positive void coefficient and the
        // slow scram.
        story(scene, "rbmk", "The RBMK",
                "Build a graphite stack in an RBMK shield with fuel and rod channels",
                "Cap the fuel channels and put control rod drives over the rod channels",
                "Its void coefficient is positive and its scram is slow: watch it closely");
    }

    public static void reprocessing(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks: the inputs, the three outputs, then MOX.
        story(scene, "reprocessing", "Reprocessing",
                "Give the reprocessing plant cooled spent fuel, nitric acid and shaft speed",
                "It separates uranium, plutonium and high level waste",
                "Plutonium nitrate becomes MOX solution, a fuel for the reactor");
    }

    public static void repository(SceneBuilder scene, SceneBuildingUtil util) {
        // Three steps, 240 ticks, ending with the vault valve sealing the room.
        story(scene, "repository", "The Deep Repository",
                "Dig a room deep underground and line it with bentonite",
                "Store vitrified waste canisters inside",
                "Use the vault valve in the wall to seal the room for good");
    }
}
