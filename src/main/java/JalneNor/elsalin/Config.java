package JalneNor.elsalin;

import JalneNor.elsalin.utils.ConfigJsonTransfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * The particle switches, keyed by "namespace:path". A particle is on unless set off. Stored as
 * JSON in the shape of ConfigJsonTransfer in the config folder.
 */
public final class Config {
    public static final String FILE_NAME = ElsaLin.MOD_ID + ".json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, Boolean> VALUES = new ConcurrentHashMap<>();
    /** Particle id -> wall-clock time (ms) until which a preview allows it; a tick is 50 ms. */
    private static final Map<String, Long> PREVIEW_UNTIL = new ConcurrentHashMap<>();

    private Config() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** A missing or unreadable file leaves every particle on. */
    public static void loadConfig() {
        VALUES.clear();
        PREVIEW_UNTIL.clear();
        Path file = file();
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            ConfigJsonTransfer data = GSON.fromJson(reader, ConfigJsonTransfer.class);
            if (data == null) {
                return;
            }
            if (data.getActiveParticles() != null) {
                data.getActiveParticles().forEach(id -> VALUES.put(id, true));
            }
            if (data.getInactiveParticles() != null) {
                data.getInactiveParticles().forEach(id -> VALUES.put(id, false));
            }
        } catch (Exception exception) {
            VALUES.clear();
            ElsaLin.LOG.warn("Could not read {}, every particle stays on: {}", file, exception.toString());
        }
    }

    public static synchronized void saveConfig() {
        ConfigJsonTransfer data = new ConfigJsonTransfer();
        new TreeMap<>(VALUES).forEach((id, on) -> (on ? data.getActiveParticles() : data.getInactiveParticles()).add(id));
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception exception) {
            ElsaLin.LOG.error("Could not write {}", file, exception);
        }
    }

    public static boolean getValue(String id) {
        return VALUES.getOrDefault(id, true);
    }

    public static void setValue(String id, boolean value) {
        VALUES.put(id, value);
    }

    public static void changeValue(String id) {
        setValue(id, !getValue(id));
    }

    /** Only "off" differs from the default. */
    public static boolean isChangedFromDefault(class_2960 id) {
        return !getValue(id.toString());
    }

    /** On, or off but inside a running preview. */
    public static boolean isAllowed(class_2960 id) {
        String key = id.toString();
        if (getValue(key)) {
            return true;
        }
        Long until = PREVIEW_UNTIL.get(key);
        return until != null && System.currentTimeMillis() < until;
    }

    /** Allows the particle for the given ticks (20 a second) even while it is off. */
    public static void startPreview(class_2960 id, int ticks) {
        PREVIEW_UNTIL.put(id.toString(), System.currentTimeMillis() + ticks * 50L);
    }
}
