// Stand-in for Minecraft's ServerAdvancementManager.
package net.minecraft.server;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.util.*;
import net.minecraft.advancements.*;
import net.minecraft.resources.*;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> loaded = new HashMap<>();

    /**
     * Loads one advancement lazily from the classpath, keeping only criterion names.
     */
    public AdvancementHolder get(ResourceLocation id) {
        return loaded.computeIfAbsent(id, k -> {
            String path = "/data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
            try (InputStream in = ServerAdvancementManager.class.getResourceAsStream(path)) {
                if (in == null) return null;
                var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return new AdvancementHolder(id, Set.copyOf(json.getAsJsonObject("criteria").keySet()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
