// Stand-in for Minecraft's Language: en_us.json of every namespace on the class path (assets/<ns>/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }

    public static Language load(ResourceManager resources) {
        Map<String, String> map = new HashMap<>();
        // Only en_us is read, one file per namespace in alphabetical order, so a key defined twice
        // keeps the later namespace's text; Minecraft layers resource packs and the selected
        // language.
        for (String ns : resources.getNamespaces()) {
            Resource r = resources.getResource(Identifier.fromNamespaceAndPath(ns, "lang/en_us.json")).orElse(null);
            if (r == null) continue;
            try (Reader in = new InputStreamReader(r.open(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                System.err.println("[standin] bad language file " + ns + ": " + e);
            }
        }
        return new Language(map);
    }
}
