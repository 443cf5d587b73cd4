/*
 * Keeps the announcements waiting to be shown and reports user actions on them to an HTTP API.
 * ingest turns a JSON array into Announcement objects and appends those with new ids to a
 * copy-on-write queue. current drops dismissed or expired entries at the head and returns the
 * first live one. acknowledge, reply and expiry in current each mark an announcement dismissed and
 * remove it. They also queue a POST on one daemon thread, so no network call blocks the caller and
 * calls run one at a time in submission order. A request is only sent when the config has a
 * non-empty client UUID.
 */
package com.elsalin.announce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elsalin.ElsaLinClient;
import com.elsalin.config.ParticleConfig;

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

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gelen announcement'ları kuyrukta tutar ve acknowledge/reply için REST çağrıları yapar.
 * Kendi poll'u yok; kuyruk ingest() ile doldurulur.
 *
 * Yollar:
 *   ack    -> POST /api/mod/announcement/ack  { uuid, id }
 *   reply  -> POST /api/mod/announcement/reply { uuid, id, message, player_name }
 */
public final class AnnouncementClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("particle-remover/announce");
    /**
     * Can be overridden with the elsalin.api system property; the paths are appended directly, so
     * a trailing slash here would give a double slash in every URL.
     */
    private static final String BASE_URL = System.getProperty("elsalin.api", "https://announce-api.example");
    private static final String ACK_PATH = "/api/mod/announcement/ack";
    private static final String REPLY_PATH = "/api/mod/announcement/reply";
    private static final Duration HTTP_TIMEOUT = Duration.ofSeconds(4);

    /**
     * Copy-on-write lets ingest add while current reads and removes, with no extra locking.
     */
    private static final List<Announcement> queue = new CopyOnWriteArrayList<>();
    /**
     * Ids are kept for the life of the process and never removed, so an id sent again after it was
     * acknowledged is not shown again.
     */
    private static final Set<Integer> seenIds = Collections.synchronizedSet(new HashSet<>());

    private static final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(HTTP_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    // Single daemon IO thread; ack/reply'yi sıralı tutmak için
    private static final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ElsaLin-Announce");
        // A daemon thread never keeps the JVM alive at exit, so pending acks or replies may be
        // lost then.
        t.setDaemon(true);
        return t;
    });

    private AnnouncementClient() {}

    /**
     * JSON dizisindeki announcement'ları kuyruğa ekler; daha önce görülen id'ler atlanır.
     */
    public static void ingest(JsonElement arr) {
        if (arr == null || !arr.isJsonArray()) return;
        JsonArray list = arr.getAsJsonArray();
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            // A missing id reads as 0, which is skipped; seenIds.add returns false for a repeat,
            // so each id is queued at most once, even if it appears twice in one array.
            int id = o.has("id") ? o.get("id").getAsInt() : 0;
            if (id == 0 || !seenIds.add(id)) continue;

            String sender = optString(o, "sender", "");
            String role = optString(o, "sender_role", "");
            int color = parseHexColor(optString(o, "sender_color", "#10b981"));
            String message = optString(o, "message", "");
            // With no duration the default is 5 seconds; Announcement still raises 0 or negative
            // values to 1.
            int duration = o.has("duration_seconds") ? o.get("duration_seconds").getAsInt() : 5;
            // An absent allow_reply means true; only an explicit false turns replies off.
            boolean allowReply = !o.has("allow_reply") || o.get("allow_reply").getAsBoolean();
            String linkUrl = optString(o, "link_url", "");

            queue.add(new Announcement(id, sender, role, color, message, duration, allowReply, linkUrl));
        }
    }

    /**
     * Şu anda gösterilmesi gereken (dismissed olmayan ve süresi bitmemiş) en eski
     * announcement'i döner. Süresi bitenler ack edilip kuyruktan çıkarılır. Hiçbiri yoksa null.
     */
    public static Announcement current() {
        ParticleConfig cfg = ElsaLinClient.getConfig();
        // A null config, as before initialization, still lets announcements show; only an explicit
        // disabled setting hides them, and the queue is left as it is.
        if (cfg != null && !cfg.isAnnouncementsEnabled()) return null;

        // Only the head is checked each pass, for example [A dismissed, B expired, C live]: A is
        // dropped, B is acked and dropped, and C is returned.
        while (!queue.isEmpty()) {
            Announcement a = queue.get(0);
            if (a.dismissed) {
                queue.remove(0);
                continue;
            }
            if (a.isExpired()) {
                // Marking it first means a later acknowledge call on the same object returns early
                // and sends no second ack.
                a.dismissed = true;
                ackAsync(a.id);
                queue.remove(0);
                continue;
            }
            return a;
        }
        return null;
    }

    /** Tüm bekleyen announcement'ların snapshot listesi. */
    public static List<Announcement> snapshot() {
        // A copy, so callers can iterate it without seeing later adds or removals.
        return new ArrayList<>(queue);
    }

    public static void acknowledge(Announcement a) {
        if (a == null || a.dismissed) return;
        a.dismissed = true;
        ackAsync(a.id);
        // Announcement does not override equals, so this removes only this exact instance.
        queue.remove(a);
    }

    public static void reply(Announcement a, String message) {
        if (a == null) return;
        if (message == null) return;
        String trimmed = message.trim();
        if (trimmed.isEmpty()) return;
        // Text is trimmed and cut to 500 characters; a blank reply sends nothing and leaves the
        // announcement queued, and a sent reply also dismisses it without a separate ack.
        if (trimmed.length() > 500) trimmed = trimmed.substring(0, 500);
        a.dismissed = true;
        replyAsync(a.id, trimmed);
        queue.remove(a);
    }

    private static void ackAsync(int id) {
        io.submit(() -> {
            try {
                String uuid = clientUuid();
                // With no UUID the request is dropped and not retried.
                if (uuid == null || uuid.isEmpty()) return;
                JsonObject body = new JsonObject();
                body.addProperty("uuid", uuid);
                body.addProperty("id", id);
                post(ACK_PATH, body.toString());
            } catch (Throwable t) {
                // Failures are only logged at debug level and never retried.
                LOGGER.debug("ack failed", t);
            }
        });
    }

    private static void replyAsync(int id, String message) {
        io.submit(() -> {
            try {
                String uuid = clientUuid();
                if (uuid == null || uuid.isEmpty()) return;
                JsonObject body = new JsonObject();
                body.addProperty("uuid", uuid);
                body.addProperty("id", id);
                body.addProperty("message", message);
                String name = playerName();
                // player_name is left out when no user name is available, rather than sent empty.
                if (name != null && !name.isEmpty()) body.addProperty("player_name", name);
                post(REPLY_PATH, body.toString());
            } catch (Throwable t) {
                LOGGER.debug("reply failed", t);
            }
        });
    }

    private static void post(String path, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(BASE_URL + path))
                .timeout(HTTP_TIMEOUT)
                .header("Content-Type", "application/json")
                .header("User-Agent", "ElsaLin-Announce")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        // Status and body are thrown away, so any response that arrives counts as success.
        http.send(req, HttpResponse.BodyHandlers.discarding());
    }

    private static String clientUuid() {
        ParticleConfig cfg = ElsaLinClient.getConfig();
        return cfg == null ? null : cfg.getClientUuid();
    }

    private static String playerName() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.getUser() == null) return null;
            return mc.getUser().getName();
        } catch (Throwable e) {
            return null;
        }
    }

    private static String optString(JsonObject o, String k, String def) {
        if (!o.has(k) || o.get(k).isJsonNull()) return def;
        return o.get(k).getAsString();
    }

    private static int parseHexColor(String s) {
        if (s == null) return 0x10B981;
        String h = s.startsWith("#") ? s.substring(1) : s;
        try {
            // Only the low 24 bits are kept; "#10b981" gives 0x10B981, and text that is not hex
            // falls back to that same colour.
            return Integer.parseInt(h, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return 0x10B981;
        }
    }
}
