// Stand-in for Ponder's SceneBuildingUtil: handed to storyboards.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {}
