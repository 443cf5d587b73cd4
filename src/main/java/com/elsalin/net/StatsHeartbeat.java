/*
 * Sends a usage beat and passes the server's reply on to two callbacks. start schedules a task on
 * one daemon thread that runs at once and then every minute. Each run builds a JSON body from the
 * uuid supplier and the particle-remover and minecraft versions, POSTs it to baseUrl plus the
 * stats path, and parses the reply as a JSON object. It then gives dev_online to devOnline and the
 * announcements element to announcements. The client and thread are static, so each call to start
 * adds another task to the same thread.
 */
package com.elsalin.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Heartbeat shared by both stats clients: POST /api/mod/stats { uuid, mod_version, minecraft_version }
 * at start and then every minute, handing the answer's announcements and dev_online state on.
 */
final class StatsHeartbeat {
    private static final Logger LOGGER = LoggerFactory.getLogger("particle-remover/stats");
    private static final String STATS_PATH = "/api/mod/stats";
    private static final Duration HTTP_TIMEOUT = Duration.ofSeconds(4);

    private static final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(HTTP_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    /**
     * A single daemon thread means beats never run at once, a slow beat delays the next one, and
     * the thread does not keep the JVM alive at exit.
     */
    private static final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ElsaLin-Stats");
        t.setDaemon(true);
        return t;
    });

    private StatsHeartbeat() {}

    static void start(String baseUrl, Supplier<String> uuid, Consumer<JsonElement> announcements,
                      Consumer<Boolean> devOnline) {
        io.scheduleAtFixedRate(() -> {
            // Every failure is caught, so one failed beat never cancels the later ones.
            try {
                JsonObject body = new JsonObject();
                // The supplier is asked again on every beat, so a changed uuid is sent from the
                // next beat on.
                body.addProperty("uuid", uuid.get());
                body.addProperty("mod_version", version("particle-remover"));
                body.addProperty("minecraft_version", version("minecraft"));
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(baseUrl + STATS_PATH))
                        .timeout(HTTP_TIMEOUT)
                        .header("Content-Type", "application/json")
                        .header("User-Agent", "ElsaLin-Stats")
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                        .build();
                // The status code is never read: any body that parses as a JSON object is used,
                // and anything else throws into the catch.
                JsonObject res = JsonParser.parseString(http.send(req, HttpResponse.BodyHandlers.ofString()).body())
                        .getAsJsonObject();
                // A missing dev_online counts as offline.
                devOnline.accept(res.has("dev_online") && res.get("dev_online").getAsBoolean());
                // A missing announcements key is passed on as null. Because dev_online is read
                // first, a dev_online value that cannot be read as a boolean throws, and that beat
                // delivers no announcements.
                announcements.accept(res.get("announcements"));
            } catch (Throwable t) {
                LOGGER.debug("heartbeat failed", t);
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Gives the mod's friendly version string, or unknown when no mod with that id is loaded.
     */
    private static String version(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
    }
}
