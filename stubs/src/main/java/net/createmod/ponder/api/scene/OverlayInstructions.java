// Stand-in for Ponder's overlay instructions: text shown over a scene, recorded in the scene builder.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.api.element.TextElementBuilder;

public class OverlayInstructions {
    private final SceneBuilder scene;

    OverlayInstructions(SceneBuilder scene) { this.scene = scene; }

    public TextElementBuilder showText(int duration) { return new TextElementBuilder(scene.texts); }
}
