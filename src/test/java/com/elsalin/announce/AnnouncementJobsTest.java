package com.elsalin.announce;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.GameSession;
import standin.backend.Backend;

/**
 * Issue 5's jobs in the stand-in game against the stand-in backend. The heartbeat runs at start, so the operator posts
 * first. Card (360 wide at x 140): buttons at x 324-404 (Reply/Download) and 410-490 (Acknowledge/Dismiss); their row
 * is at y 62-80 on a one-line modern card, 73-91 on a two-line one, 76-94 on a one-line legacy card.
 */
class AnnouncementJobsTest {
    static final String POPUP = "Particle Remover Developer", REPLY_SCREEN = "screen com.elsalin.announce.AnnouncementReplyScreen",
        BACK = "screen com.elsalin.gui.ElsaLinScreen";
    static final HttpClient HTTP = HttpClient.newHttpClient();

    @TempDir Path dir;
    HttpServer backend;
    String api;
    int frames;

    @BeforeEach
    void startBackend() throws Exception {
        backend = Backend.start(0);
        api = "http://127.0.0.1:" + backend.getAddress().getPort();
    }

    @AfterEach
    void stopBackend() {
        backend.stop(0);
    }

    JsonObject operator(String path, String json) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(api + "/operator/" + path));
        req = json == null ? req.GET() : req.POST(HttpRequest.BodyPublishers.ofString(json));
        return JsonParser.parseString(HTTP.send(req.build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    void announce(String message, String more) throws Exception {
        operator("announce", "{\"sender\":\"Elsa\",\"message\":\"" + message + "\",\"duration_seconds\":120," + more + "}");
    }

    /** The backend log's list (heartbeats, acks, replies) once it has at least n entries (the mod posts async). */
    JsonArray awaitLog(String list, int n) throws Exception {
        for (int i = 0; ; i++) {
            JsonArray a = operator("log", null).getAsJsonArray(list);
            if (a.size() >= n || i == 50) return a;
            Thread.sleep(100);
        }
    }

    static List<Integer> ids(JsonArray a) {
        List<Integer> ids = new ArrayList<>();
        a.forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsInt()));
        return ids;
    }

    String frame(GameSession game) throws Exception {
        return game.send("frame " + dir.resolve("f" + ++frames + ".png"));
    }

    /** Frames until one shows the text (the heartbeat's answer has been handled). */
    String frameUntil(GameSession game, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            String f = frame(game);
            if (f.contains(text)) return f;
            Thread.sleep(100);
        }
        return fail("never shown: " + text);
    }

    static void sleepUntil(long at) throws InterruptedException {
        Thread.sleep(Math.max(0, at - System.currentTimeMillis()));
    }

    @Test
    void modernCardAckReplyDownloadTimeoutAndDeveloperPopup() throws Exception {
        operator("announce", "{\"sender\":\"Elsa\",\"sender_role\":\"Dev\",\"message\":\"Server restart soon\",\"duration_seconds\":5,\"allow_reply\":false}");
        announce("Tell us what you think of the new particle screen: what should we add?", "\"allow_reply\":true");
        announce("Anything else?", "\"allow_reply\":true");
        announce("New build", "\"link_url\":\"https://example.com/pr.jar\"");
        announce("Plain note", "\"allow_reply\":false");
        operator("online", "{\"online\":true}");
        try (GameSession game = new GameSession(dir, "26.1", api)) {
            // HUD: sender and role, message, countdown, a time bar already shorter than the card; the popup top right.
            String hud = frameUntil(game, "Server restart soon");
            long seen = System.currentTimeMillis();
            assertTrue(hud.contains("Elsa · Dev") && hud.contains("Acknowledge") && !hud.contains("Reply") && hud.contains(POPUP), hud);
            assertTrue(Pattern.compile("text \\d+ 13 [3-5]s\n").matcher(hud).find(), hud);
            BufferedImage img = ImageIO.read(dir.resolve("f" + frames + ".png").toFile());
            assertEquals(0xFF10B981, img.getRGB(142, 83));
            assertEquals(0xFF222232, img.getRGB(498, 83));
            // Over an open screen too; a click on the card body (over the screen's filter button) stays on the card.
            game.send("key P");
            String screen = frame(game);
            assertTrue(screen.contains("Server restart soon") && screen.contains(POPUP) && screen.contains("Show: All"), screen);
            game.send("click 200 34");
            assertTrue(game.send("widgets").contains("Show: All"));

            // Left until its time runs out, the card goes (acknowledged) and the next one shows; the popup still does.
            sleepUntil(seen + 5300);
            String next = frame(game);
            assertTrue(!next.contains("Server restart soon") && next.contains("Tell us") && next.contains(POPUP), next);
            assertEquals(List.of(1), ids(awaitLog("acks", 1)));

            // Reply, lower on this two-line card: Esc and an empty Enter go back without posting; Enter posts the text.
            assertTrue(game.send("click 360 82").contains(REPLY_SCREEN));
            game.send("type not this");
            assertTrue(game.send("key ESCAPE").contains(BACK));
            game.send("click 360 82");
            assertTrue(game.send("key ENTER").contains(BACK));
            assertTrue(game.send("click 360 82").contains(REPLY_SCREEN));
            game.send("type thanks, nice work");
            assertTrue(game.send("key ENTER").contains(BACK));
            JsonObject reply = awaitLog("replies", 1).get(0).getAsJsonObject();
            assertEquals(2, reply.get("id").getAsInt());
            assertEquals("thanks, nice work", reply.get("message").getAsString());
            assertEquals("Player", reply.get("player_name").getAsString());
            // A reply is at most 500 characters.
            game.send("click 360 70");
            game.send("type " + "x".repeat(600));
            game.send("key ENTER");
            assertEquals("x".repeat(500), awaitLog("replies", 2).get(1).getAsJsonObject().get("message").getAsString());

            // Download opens the link and acknowledges.
            assertTrue(frame(game).contains("Download"));
            assertTrue(game.send("click 360 70").contains("opened https://example.com/pr.jar"));
            // A click off the card reaches the screen (Done closes it); Acknowledge removes the card.
            assertTrue(game.send("click 320 342").contains("screen none"));
            game.send("key P");
            String plain = frame(game);
            assertTrue(plain.contains("Plain note") && !plain.contains("Reply"), plain);
            game.send("click 450 70");

            // Eight seconds after it came, the popup is gone; so is every card, each acknowledged once.
            sleepUntil(seen + 8300);
            String end = frame(game);
            assertFalse(end.contains(POPUP) || end.contains("Acknowledge"), end);
            assertEquals(List.of(1, 4, 5), ids(awaitLog("acks", 3)));
            assertEquals(List.of(2, 3), ids(awaitLog("replies", 2)));
        }
        JsonObject beat = awaitLog("heartbeats", 1).get(0).getAsJsonObject();
        String uuid = JsonParser.parseString(Files.readString(dir.resolve("config/particle-remover.json"))).getAsJsonObject()
            .get("clientUuid").getAsString();
        assertEquals(uuid, beat.get("uuid").getAsString());
        assertEquals("26.1", beat.get("minecraft_version").getAsString());
    }

    @ParameterizedTest
    @ValueSource(strings = {"announcementsEnabled", "devOnlinePopupEnabled"})
    void modernSwitchedOffInTheConfigDoesNotShow(String setting) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/particle-remover.json"), "{\"" + setting + "\": false}");
        announce("Hello players", "\"allow_reply\":false");
        operator("online", "{\"online\":true}");
        boolean cardOff = setting.equals("announcementsEnabled");
        String shown = cardOff ? POPUP : "Hello players", hidden = cardOff ? "Hello players" : POPUP;
        try (GameSession game = new GameSession(dir, "26.1", api)) {
            String hud = frameUntil(game, shown);
            game.send("key P");
            String screen = frame(game);
            assertFalse(hud.contains(hidden) || screen.contains(hidden), hud + screen);
        }
    }

    @Test
    void legacyCardDismissDownloadAndDeveloperPopup() throws Exception {
        operator("announce", "{\"sender\":\"Elsa\",\"sender_role\":\"Dev\",\"message\":\"Legacy hello\",\"duration_seconds\":120}");
        announce("Legacy build", "\"link_url\":\"https://example.com/legacy.jar\"");
        operator("online", "{\"online\":true}");
        try (GameSession game = new GameSession(dir, "1.21.8", api)) {
            // HUD: the card without buttons, and the popup.
            String hud = frameUntil(game, "Legacy hello");
            long seen = System.currentTimeMillis();
            assertTrue(hud.contains("Elsa • Dev") && !hud.contains("Dismiss") && hud.contains(POPUP), hud);
            // Over a screen: the card with Dismiss, and the popup.
            game.send("options video");
            String screen = frame(game);
            assertTrue(screen.contains("Legacy hello") && screen.contains("Dismiss") && screen.contains(POPUP), screen);
            game.send("click 450 85");
            assertEquals(List.of(1), ids(awaitLog("acks", 1)));
            assertTrue(frame(game).contains("Download"));
            assertTrue(game.send("click 360 85").contains("opened https://example.com/legacy.jar"));
            assertEquals(List.of(1, 2), ids(awaitLog("acks", 2)));

            sleepUntil(seen + 5500);
            String still = frame(game);
            assertTrue(still.contains(POPUP) && !still.contains("Legacy"), still);
            sleepUntil(seen + 8300);
            assertFalse(frame(game).contains(POPUP));
        }
        // The legacy uuid is kept in its own file; heartbeats and acks carry it.
        String uuid = Files.readString(dir.resolve("config/particle-remover-uuid.txt")).trim();
        assertEquals(uuid, awaitLog("heartbeats", 1).get(0).getAsJsonObject().get("uuid").getAsString());
        assertEquals(uuid, awaitLog("acks", 2).get(1).getAsJsonObject().get("uuid").getAsString());
    }
}
