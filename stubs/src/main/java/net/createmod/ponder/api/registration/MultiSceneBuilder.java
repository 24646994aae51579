// Stand-in for Ponder's MultiSceneBuilder: adds storyboards for a set of components.
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;

public interface MultiSceneBuilder {
    MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard);
}
