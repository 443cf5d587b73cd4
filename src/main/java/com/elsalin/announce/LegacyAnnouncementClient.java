package com.elsalin.announce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elsalin.net.LegacyStatsClient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fallback announcement inbox fed from a JSON array of announcements. Pending
 * entries are exposed via {@link #current()} / {@link #snapshot()}, and
 * {@link #acknowledge(Announcement)} dismisses one and posts an ack to the
 * backend.
 *
 * <p>All network writes happen on a daemon executor so they can't delay a
 * render frame.
 */
public final class LegacyAnnouncementClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("particle-remover/announce-legacy");

    private static final String BASE_URL  = System.getProperty("elsalin.api", "https://announce-backend.example");
    private static final String ACK_PATH  = "/api/mod/announcement/ack";
    private static final Duration HTTP_TIMEOUT = Duration.ofSeconds(4);

    /** Pending announcements, oldest first. CopyOnWriteArrayList allows
     *  iteration without locking. */
    private static final List<Announcement> queue = new CopyOnWriteArrayList<>();

    /** Tracks ids we've already enqueued so the same announcement arriving
     *  again isn't added twice. */
    private static final Set<Integer> seenIds = Collections.synchronizedSet(new HashSet<>());

    private static final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(HTTP_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * A single thread runs acks one at a time in submission order. As a daemon it never holds the
     * JVM open on exit.
     */
    private static final ScheduledExecutorService io =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "ElsaLin-Announce-Legacy");
                t.setDaemon(true);
                return t;
            });

    private LegacyAnnouncementClient() {}

    /**
     * Expects a JSON array of announcements and enqueues any with a non-zero
     * id that hasn't been seen before.
     */
    public static void ingest(JsonElement arr) {
        if (arr == null || !arr.isJsonArray()) return;
        JsonArray list = arr.getAsJsonArray();
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            // A missing id becomes 0 and is skipped. Because seenIds.add is false for a repeat,
            // each id is queued at most once per process, even after dismissal.
            int id = o.has("id") ? o.get("id").getAsInt() : 0;
            if (id == 0 || !seenIds.add(id)) continue;

            String sender     = optString(o, "sender", "");
            String role       = optString(o, "sender_role", "");
            // Any alpha byte in the value is dropped by parseHexColor.
            int    color      = parseHexColor(optString(o, "sender_color", "#10b981"));
            String message    = optString(o, "message", "");
            int    duration   = o.has("duration_seconds") ? o.get("duration_seconds").getAsInt() : 5;
            // Replies are allowed unless allow_reply is present and false.
            boolean allowReply= !o.has("allow_reply") || o.get("allow_reply").getAsBoolean();
            String linkUrl    = optString(o, "link_url", "");

            queue.add(new Announcement(id, sender, role, color, message, duration, allowReply, linkUrl));
        }
    }

    /** Peek the head of the queue (FIFO). Skips dismissed entries and acknowledges expired ones. */
    public static Announcement current() {
        // Drops dismissed or expired heads, so the caller gets a live entry or null. Expired ones
        // are acked as they are dropped.
        while (!queue.isEmpty()) {
            Announcement a = queue.get(0);
            if (a.dismissed) { queue.remove(0); continue; }
            if (a.isExpired()) {
                a.dismissed = true;
                ackAsync(a.id);
                queue.remove(0);
                continue;
            }
            return a;
        }
        return null;
    }

    /** Copy of the current queue. */
    public static List<Announcement> snapshot() {
        // The list is new, but it holds the same Announcement objects, so dismissed flags set
        // later show through.
        return new ArrayList<>(queue);
    }

    /** Mark an announcement as dismissed locally, remove it from the queue
     *  and fire an ack POST. */
    public static void acknowledge(Announcement a) {
        // Repeat calls return here, so one announcement sends at most one ack from this path.
        if (a == null || a.dismissed) return;
        a.dismissed = true;
        ackAsync(a.id);
        queue.remove(a);
    }

    private static void ackAsync(int id) {
        io.submit(() -> {
            try {
                String uuid = LegacyStatsClient.getClientUuid();
                // Without a client uuid no ack is sent. The announcement stays dismissed locally.
                if (uuid == null || uuid.isEmpty()) return;
                JsonObject body = new JsonObject();
                body.addProperty("uuid", uuid);
                body.addProperty("id", id);
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(BASE_URL + ACK_PATH))
                        .timeout(HTTP_TIMEOUT)
                        .header("Content-Type", "application/json")
                        .header("User-Agent", "ElsaLin-Announce (legacy)")
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                        .build();
                // Status and body are ignored. Any failure is only logged at debug level, with no
                // retry.
                http.send(req, HttpResponse.BodyHandlers.discarding());
            } catch (Throwable t) {
                LOGGER.debug("legacy ack failed", t);
            }
        });
    }

    private static String optString(JsonObject o, String k, String def) {
        // A JSON null falls back to the default just like a missing key.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static int parseHexColor(String s) {
        if (s == null) return 0x10B981;
        // The "#" is optional, so "#10b981" and "10b981" both give 0x10B981. Unparseable text
        // gives that same default.
        String h = s.startsWith("#") ? s.substring(1) : s;
        try { return (int) Long.parseLong(h, 16) & 0xFFFFFF; }
        catch (NumberFormatException e) { return 0x10B981; }
    }
}
