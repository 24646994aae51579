// Stand-in for Ponder's SceneBuilder: records the scene's id, title and text steps; no scene is played.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

public class SceneBuilder {
    public final String schematic;
    public final List<Object> components;
    public String id, title;
    public final List<String> texts = new ArrayList<>();
    public int ticks;

    public SceneBuilder(String schematic, List<Object> components) {
        this.schematic = schematic;
        this.components = components;
    }

    public void title(String sceneId, String title) {
        this.id = sceneId;
        this.title = title;
    }

    public OverlayInstructions overlay() { return new OverlayInstructions(this); }

    public void idle(int ticks) { this.ticks += ticks; }
}
