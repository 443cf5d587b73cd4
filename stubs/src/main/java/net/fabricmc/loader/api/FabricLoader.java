// Stands in for Fabric Loader's FabricLoader: the loaded mods (minecraft at standin.version, the mod of
// fabric.mod.json, and the optional mods of standin.mods), the config folder and the mod's entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private record Metadata(String getId, Version getVersion) implements ModMetadata {}
    private final JsonObject mod;
    private final Map<String, String> versions = new LinkedHashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoader() {
        try (Reader r = new InputStreamReader(FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        versions.put("minecraft", System.getProperty("standin.version", "1.21.8"));
        versions.put(mod.get("id").getAsString(), mod.get("version").getAsString());
        for (String id : System.getProperty("standin.mods", "").split(","))
            if (!id.isBlank()) versions.put(id.trim(), "0.0.0-standin");
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return versions.containsKey(id); }

    public Optional<ModContainer> getModContainer(String id) {
        String v = versions.get(id);
        return v == null ? Optional.empty() : Optional.of(() -> new Metadata(id, () -> v));
    }

    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("standin.dir", "run"), "config").toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The mod's entrypoints under key, one instance per class, made through this (the transforming) loader. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        // Only the entrypoints listed in this one fabric.mod.json are returned, whereas Fabric
        // Loader gathers the entries under key from every loaded mod.
        JsonArray list = all == null || !all.has(key) ? new JsonArray() : all.getAsJsonArray(key);
        for (JsonElement e : list) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            out.add(type.cast(instances.computeIfAbsent(name, FabricLoader::instantiate)));
        }
        return out;
    }

    private static Object instantiate(String name) {
        try {
            // Each value is taken as a class name built with its no-argument constructor; Fabric's
            // default language adapter also accepts Class::member references, which fail here.
            return Class.forName(name, true, FabricLoader.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create entrypoint " + name, e);
        }
    }
}
