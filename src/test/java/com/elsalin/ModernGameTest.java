/*
 * Drives the modern particle screen through a GameSession on version 26.1. It presses P to open
 * the screen, clicks fixed positions, and checks the replies, rendered frames and the saved
 * config/particle-remover.json. Each test gets a fresh temporary directory through dir. Sessions
 * opened one after another on it share the saved config, which is how restarts and broken files
 * are checked. switchFirstMatch is the shared path: open, search, toggle the first particle row,
 * then Done.
 */
package com.elsalin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.GameSession;

/** Issue 4's jobs, each run in the stand-in game for 26.1 (real launcher, Mixin and commands). */
class ModernGameTest {
    // ElsaLinScreen layout at 640x360: search box, filter, Undo, Done; rows are 24 px from y=54.
    static final String SEARCH = "click 80 34", FILTER = "click 200 34", UNDO = "click 300 34", DONE = "click 320 342";
    /**
     * Rows are 24 px tall from y=54. So y=64 falls in the first slot, a category header; y=88
     * falls in the first particle row under it; y=112 falls in the second row.
     */
    static final String FIRST_HEADER = "click 100 64", ROW1_TOGGLE = "click 436 88", ROW1_PREVIEW = "click 385 88",
        ROW2_LEFT = "click 60 112";

    @TempDir Path dir;

    static JsonObject config(Path dir) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/particle-remover.json"))).getAsJsonObject();
    }

    /**
     * Returned as JSON text, so tests can compare the whole array at once, as in
     * ["minecraft:flame"].
     */
    static String disabled(Path dir) throws Exception {
        return config(dir).get("disabledParticles").toString();
    }

    /** Opens the screen, searches for one particle and switches the first row, then Done. */
    static void switchFirstMatch(GameSession game, String search) throws Exception {
        // Typing right after P fills the search box. Because the click toggles, two calls with the
        // same search restore the particle.
        game.send("key P");
        game.send("type " + search);
        game.send(ROW1_TOGGLE);
        game.send(DONE);
    }

    @Test
    void startLoadsConfigAndKeepsChangesAcrossRestart() throws Exception {
        String uuid;
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            assertTrue(game.startup.contains("Particle Remover initialized"), game.startup);
            // The first start must generate a non-blank client uuid and save it.
            uuid = config(dir).get("clientUuid").getAsString();
            assertFalse(uuid.isBlank());
            switchFirstMatch(game, "flame");
        }
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            assertEquals(uuid, config(dir).get("clientUuid").getAsString());
            assertTrue(game.send("spawn minecraft:flame").contains("none"));
        }
        // A file that is not JSON gives way to defaults: a new uuid and every particle on.
        Files.writeString(dir.resolve("config/particle-remover.json"), "]] broken");
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            assertNotEquals(uuid, config(dir).get("clientUuid").getAsString());
            assertTrue(game.send("spawn minecraft:flame").contains("created minecraft:flame"));
        }
    }

    @Test
    void pKeyOpensTheScreenOnlyWhenNoneIsOpen() throws Exception {
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            assertFalse(game.send("screen").contains("ElsaLinScreen"));
            game.send("key P");
            assertTrue(game.send("screen").contains("ElsaLinScreen"));
            game.send("type rai");
            // P while the screen is open must not reopen it, since the search text rai is still
            // there.
            game.send("key P");
            String widgets = game.send("widgets");
            assertTrue(widgets.contains("ElsaLinScreen") && widgets.contains("value=\"rai\""), widgets);
        }
    }

    @Test
    void screenListsSearchesFiltersSwitchesUndoesPreviewsAndSaves() throws Exception {
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            game.send("key P");
            String frame = game.send("frame " + dir.resolve("a.png"));
            // Frame text lines give x, y and the text. The count follows a § code, so §86 / 6
            // reads 6 of 6 on.
            assertTrue(frame.contains("\u25BC  Ambient & Environment") && frame.contains("\u00A786 / 6"), frame);

            game.send(FIRST_HEADER);
            // Collapsing a header is written to the file at once, before Done.
            assertTrue(config(dir).get("collapsedCategories").toString().contains("AMBIENT"));
            frame = game.send("frame " + dir.resolve("b.png"));
            assertTrue(frame.contains("\u25B6  Ambient & Environment") && !frame.contains(" Cherry Leaves"), frame);

            game.send(SEARCH);
            game.send("type FLAME");
            frame = game.send("frame " + dir.resolve("c.png"));
            // The search ignores case: FLAME lists Flame and Soul Fire Flame one 24 px row apart,
            // and no campfire particle.
            assertTrue(frame.contains("42 86 Flame\n") && frame.contains("42 110 Soul Fire Flame\n") && !frame.contains("Campfire"), frame);

            // Filter clicks cycle All, Enabled, Disabled and back to All. With every particle on,
            // Disabled hides Flame.
            assertTrue(game.send(FILTER).contains("> ok"));
            assertTrue(game.send("widgets").contains("Show: Enabled"));
            game.send(FILTER);
            frame = game.send("frame " + dir.resolve("d.png"));
            assertTrue(frame.contains("Show: Disabled") && !frame.contains("42 86 Flame"), frame);
            game.send(FILTER);
            assertTrue(game.send("widgets").contains("Show: All"));

            game.send(ROW1_TOGGLE);
            // Each switch writes the file immediately. ROW2_LEFT shows that clicking the left side
            // of a row also toggles it.
            assertTrue(disabled(dir).contains("minecraft:flame"));
            game.send(ROW2_LEFT);
            assertTrue(disabled(dir).contains("minecraft:soul_fire_flame"));
            // Both matches are now off, so the count reads 0 of 2.
            assertTrue(game.send("frame " + dir.resolve("e.png")).contains("\u00A780 / 2"));
            // Undo reverts one switch at a time, newest first, and turns inactive when nothing is
            // left.
            game.send(UNDO);
            assertEquals("[\"minecraft:flame\"]", disabled(dir));
            game.send(UNDO);
            assertEquals("[]", disabled(dir));
            String widgets = game.send("widgets");
            assertTrue(widgets.matches("(?s).*\"Undo\"[^\\n]*inactive.*"), "nothing left to undo: " + widgets);

            game.send(ROW1_PREVIEW);
            Path png = dir.resolve("preview.png");
            frame = game.send("frame " + png);
            assertTrue(frame.contains("480 148 Flame\n") && frame.contains("minecraft:flame"), frame);
            int sprite = ImageIO.read(png.toFile()).getRGB(552, 108);
            // 0xFF222230 is the fallback square's color, so any other color at 552,108 means the
            // flame sprite was drawn.
            assertNotEquals(0xFF222230, sprite, "the flame sprite, not the fallback square");

            // Toggling flame again and pressing Done closes the screen and keeps that one switch
            // in the file.
            game.send(ROW1_TOGGLE);
            game.send(DONE);
            assertFalse(game.send("screen").contains("ElsaLinScreen"));
            assertEquals("[\"minecraft:flame\"]", disabled(dir));
        }
    }

    @Test
    void colorThemeChoosesTheAccentAndRainbowDrawsStripes() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/particle-remover.json"), "{\"colorTheme\":\"no-such-theme\"}");
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            game.send("key P");
            // An unknown theme id falls back to the accent 0xFF10B981, read at pixel 300,19.
            assertEquals(0xFF10B981, pixel(game, 300, 19));
        }
        Files.writeString(dir.resolve("config/particle-remover.json"), "{\"colorTheme\":\"rainbow\"}");
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            game.send("key P");
            Path png = dir.resolve("rainbow.png");
            game.send("frame " + png);
            BufferedImage img = ImageIO.read(png.toFile());
            Set<Integer> stripe = new HashSet<>();
            // Samples 22 pixels down x=15; more than five distinct colors means the header stripe
            // changes hue along its length.
            for (int y = 55; y < 77; y++) stripe.add(img.getRGB(15, y));
            assertTrue(stripe.size() > 5, "header stripe has many hues: " + stripe.size());
        }
    }

    private int pixel(GameSession game, int x, int y) throws Exception {
        // nanoTime gives each call a new file name, so frames never overwrite each other.
        Path png = dir.resolve("p" + System.nanoTime() + ".png");
        game.send("frame " + png);
        return ImageIO.read(png.toFile()).getRGB(x, y);
    }

    @Test
    void switchedOffParticlesAreNotCreated() throws Exception {
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            assertTrue(game.send("spawn minecraft:flame").contains("created minecraft:flame"));
            switchFirstMatch(game, "flame");
            assertTrue(game.send("spawn minecraft:flame").contains("none"));
            // Switching flame off leaves other particles such as smoke alone; the second call
            // switches flame back on.
            assertTrue(game.send("spawn minecraft:smoke").contains("created minecraft:smoke"));
            switchFirstMatch(game, "flame");
            assertTrue(game.send("spawn minecraft:flame").contains("created minecraft:flame"));
        }
    }

    @Test
    void eachServerKeepsItsOwnPreset() throws Exception {
        try (GameSession game = new GameSession(dir, "26.1", null)) {
            game.send("join a.example.net");
            // The change goes into the preset bound to the joined server.
            switchFirstMatch(game, "rain");
            assertTrue(game.send("spawn minecraft:rain").contains("none"));
            game.send("leave");
            // Leaving goes back to the player's own config, whose file still lists nothing
            // disabled.
            assertTrue(game.send("spawn minecraft:rain").contains("created minecraft:rain"));
            assertEquals("[]", disabled(dir));
            game.send("join a.example.net");
            // Rejoining loads that server's saved preset again. A new server starts from a copy of
            // the player's own config, where rain is on.
            assertTrue(game.send("spawn minecraft:rain").contains("none"));
            game.send("leave");
            game.send("join b.example.net");
            assertTrue(game.send("spawn minecraft:rain").contains("created minecraft:rain"));
        }
    }

    @Test
    void sodiumIsDetectedOnlyWhenLoaded(@TempDir Path other) throws Exception {
        try (GameSession game = new GameSession(dir, "26.1", null, "sodium")) {
            assertTrue(game.startup.contains("Sodium present: true"), game.startup);
        }
        try (GameSession game = new GameSession(other, "26.1", null)) {
            assertTrue(game.startup.contains("Sodium present: false"), game.startup);
        }
    }
}
