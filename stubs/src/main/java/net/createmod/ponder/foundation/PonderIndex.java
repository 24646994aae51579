// Stand-in for Ponder's PonderIndex: keeps the plugins; registerAll runs every storyboard into SCENES.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;

public class PonderIndex {
    public static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    public static final List<SceneBuilder> SCENES = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    public static void registerAll() {
        SCENES.clear();
        for (PonderPlugin plugin : PLUGINS)
            plugin.registerScenes(components -> new MultiSceneBuilder() {
                @Override
                public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                    SceneBuilder scene = new SceneBuilder(plugin.getModId() + ":" + schematicPath, List.of((Object[]) components));
                    // The storyboard runs at once here; Ponder only stores it at registration and
                    // programs the scene when it is opened.
                    storyBoard.program(scene, new SceneBuildingUtil());
                    SCENES.add(scene);
                    return this;
                }
            });
    }
}
