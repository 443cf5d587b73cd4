package com.elsalin.config;

import com.elsalin.ElsaLinClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes the config as JSON in the config folder. While a server preset is active
 * ({@link #setActiveServer}), load and save go to that server's file instead of the player's own, so
 * changes made on a server stay with it.
 */
public class PresetManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configFile;
    private final Path serverDir;
    private String activeServer;

    public PresetManager() {
        Path dir = FabricLoader.getInstance().getConfigDir();
        this.configFile = dir.resolve(ElsaLinClient.MOD_ID + ".json");
        this.serverDir = dir.resolve(ElsaLinClient.MOD_ID + "-servers");
    }

    /** Null switches back to the player's own config. */
    public void setActiveServer(String address) {
        this.activeServer = address;
    }

    public String getActiveServer() {
        return this.activeServer;
    }

    /**
     * The active config: the player's own, or the active server's preset, which starts as a copy of
     * the player's own. A missing or broken own file gives a new config with a fresh uuid.
     */
    public ParticleConfig loadConfig() {
        ParticleConfig own = read(this.configFile);
        if (own == null) {
            own = new ParticleConfig();
            write(this.configFile, own);
        }
        if (this.activeServer == null) return own;
        ParticleConfig preset = read(serverFile(this.activeServer));
        if (preset == null) {
            preset = GSON.fromJson(GSON.toJson(own), ParticleConfig.class);
            write(serverFile(this.activeServer), preset);
        }
        return preset;
    }

    /** Saves to the active server's preset while one is active, else to the player's own file. */
    public void saveConfig(ParticleConfig config) {
        if (config == null) return;
        write(this.activeServer == null ? this.configFile : serverFile(this.activeServer), config);
    }

    private Path serverFile(String address) {
        return this.serverDir.resolve(address.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_") + ".json");
    }

    private static ParticleConfig read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            ParticleConfig cfg = GSON.fromJson(r, ParticleConfig.class);
            if (cfg == null) return null;
            cfg.fillDefaults();
            return cfg;
        } catch (Exception e) {
            ElsaLinClient.LOGGER.warn("Unreadable config {}, starting fresh", file, e);
            return null;
        }
    }

    private static void write(Path file, ParticleConfig config) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(config, w);
            }
        } catch (IOException e) {
            ElsaLinClient.LOGGER.error("Could not save config {}", file, e);
        }
    }
}
