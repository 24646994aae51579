// Stand-in for Ponder's SceneBuildingUtil: position helpers for storyboards.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {}
