// Stand-in for Minecraft's Language.
package net.minecraft.locale;

import com.google.gson.*;
import com.google.gson.reflect.*;
import java.io.*;
import java.nio.charset.*;
import java.util.*;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        // Loads only the mod's English strings, none of Minecraft's own.
        try (InputStream in = Language.class.getResourceAsStream("/assets/goingnuclear/lang/en_us.json")) {
            if (in != null) table.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized Language getInstance() { return instance == null ? instance = new Language() : instance; }
    public boolean has(String key) { return table.containsKey(key); }
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
