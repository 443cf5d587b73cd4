// Stands in for the mod's web backend: keeps what an operator posts (announcements, the developer's
// online state), answers the mod's heartbeat with them and records acks and replies per client uuid.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mod calls: POST /api/mod/stats, /api/mod/announcement/ack, /api/mod/announcement/reply.
 * Operator calls: POST /operator/announce (an announcement object; the id is assigned here),
 * POST /operator/online {"online": bool}, GET /operator/log (heartbeats, acks and replies seen).
 * Requests are handled one at a time on the server's dispatcher thread.
 */
public final class Backend {
    private final JsonArray announcements = new JsonArray();
    private final Map<String, Set<Integer>> done = new HashMap<>();
    private final JsonObject log = new JsonObject();
    private boolean online;
    private int nextId;

    private Backend() {
        log.add("heartbeats", new JsonArray());
        log.add("acks", new JsonArray());
        log.add("replies", new JsonArray());
    }

    /** Starts a backend on 127.0.0.1 (port 0 picks a free one); stop it with {@code stop(0)}. */
    public static HttpServer start(int port) throws IOException {
        Backend b = new Backend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", b::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        JsonObject in = route.startsWith("POST ")
                ? JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        JsonObject out = new JsonObject();
        switch (route) {
            case "POST /api/mod/stats" -> {
                log.getAsJsonArray("heartbeats").add(in);
                Set<Integer> seen = done.getOrDefault(in.get("uuid").getAsString(), Set.of());
                JsonArray pending = new JsonArray();
                for (JsonElement a : announcements) {
                    if (!seen.contains(a.getAsJsonObject().get("id").getAsInt())) pending.add(a);
                }
                out.addProperty("dev_online", online);
                out.add("announcements", pending);
            }
            case "POST /api/mod/announcement/ack", "POST /api/mod/announcement/reply" -> {
                log.getAsJsonArray(route.endsWith("ack") ? "acks" : "replies").add(in);
                done.computeIfAbsent(in.get("uuid").getAsString(), k -> new HashSet<>()).add(in.get("id").getAsInt());
            }
            case "POST /operator/announce" -> {
                in.addProperty("id", ++nextId);
                announcements.add(in);
                out.addProperty("id", nextId);
            }
            case "POST /operator/online" -> {
                online = in.get("online").getAsBoolean();
                out.addProperty("online", online);
            }
            case "GET /operator/log" -> out = log;
            default -> {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
