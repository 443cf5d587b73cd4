package com.elsalin.net;

import com.elsalin.announce.LegacyAnnouncementClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Legacy module's heartbeat; the client uuid is kept in a file of its own in the config folder. */
public final class LegacyStatsClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("particle-remover/stats-legacy");
    private static final String BASE_URL = System.getProperty("elsalin.api", "https://announce-backend.example");
    private static final String UUID_FILE = "particle-remover-uuid.txt";

    private static String clientUuid;

    private LegacyStatsClient() {}

    public static void start() {
        StatsHeartbeat.start(BASE_URL, LegacyStatsClient::getClientUuid,
                LegacyAnnouncementClient::ingest, LegacyOnlineOverlay::update);
    }

    /** Reads the saved uuid, or makes and saves a random one the first time. */
    public static synchronized String getClientUuid() {
        if (clientUuid != null) return clientUuid;
        Path file = FabricLoader.getInstance().getConfigDir().resolve(UUID_FILE);
        try {
            clientUuid = Files.readString(file).trim();
        } catch (IOException ignored) {
            // No file yet.
        }
        if (clientUuid == null || clientUuid.isEmpty()) {
            clientUuid = UUID.randomUUID().toString();
            // If saving fails the uuid still holds for this session.
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, clientUuid);
            } catch (IOException e) {
                LOGGER.debug("could not save client uuid", e);
            }
        }
        return clientUuid;
    }
}
