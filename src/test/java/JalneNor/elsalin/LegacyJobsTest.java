/*
 * Runs each job of the legacy particle screen end to end in a GameSession. It drives the game with
 * text commands and checks the replies, the saved config file and captured frames. The helpers
 * click fixed window positions, pull particle names out of the widgets dump, count rows including
 * scrolled ones, open the particle screen, and read or write config/particle-remover.json. Each
 * test gets its own temporary directory. Sessions opened one after another on that directory see
 * what earlier ones saved, which is how restarts and broken files are checked.
 */
package JalneNor.elsalin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.GameSession;

/** The legacy module's jobs, each through the stand-in game (launcher, Mixin, game commands). */
class LegacyJobsTest {
    // Gui positions on the 640x360 window: the accessibility screen's Particles button, and ParticlesScreen's controls.
    static final String PARTICLES_OPTION = "click 400 69", SEARCH = "click 300 38", FIRST_ROW = "click 300 64",
            FIRST_PREVIEW = "click 430 64", SORT = "click 550 38", CHANGED_ONLY = "click 550 59", COMBAT = "click 550 85",
            MINIMAL = "click 550 106", VANILLA_SAFE = "click 550 127", TOGGLE_ALL = "click 550 154", DONE = "click 320 343";
    /**
     * Captures the name from each label that starts with Disable, Enable or Toggle. The lazy group
     * stops at the first closing quote, so a label like "Disable Dripping Lava" yields Dripping
     * Lava.
     */
    static final Pattern ROW = Pattern.compile("class_4185 \"(?:Disable|Enable|Toggle) (.+?)\"");

    /**
     * Lists only the rows present in the dump, in screen order, so rows scrolled out of view are
     * missing; use count for totals.
     */
    static List<String> rows(GameSession game) throws Exception {
        List<String> names = new ArrayList<>();
        Matcher m = ROW.matcher(game.send("widgets"));
        while (m.find()) names.add(m.group(1));
        return names;
    }

    /** Rows in the list, out of view ones included. */
    static int count(GameSession game) throws Exception {
        String reply = game.send("widgets");
        // Rows out of view are reported as one summary line, and its number is added to the
        // visible matches. For example, 20 visible rows plus "(27 entries out of view)" gives 47;
        // without that line the total is just the visible rows.
        Matcher hidden = Pattern.compile("\\((\\d+) entries out of view\\)").matcher(reply);
        return ROW.matcher(reply).results().mapToInt(r -> 1).sum() + (hidden.find() ? Integer.parseInt(hidden.group(1)) : 0);
    }

    static GameSession particlesScreen(Path dir, String... mods) throws Exception {
        GameSession game = new GameSession(dir, "1.21.8", null, mods);
        game.send("options accessibility");
        // Fails the calling test at once if the click at 400 69 did not open ParticlesScreen.
        assertTrue(game.send(PARTICLES_OPTION).contains("screen JalneNor.elsalin.screen.ParticlesScreen"));
        return game;
    }

    static JsonObject configFile(Path dir) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/particle-remover.json"))).getAsJsonObject();
    }

    static void writeConfig(Path dir, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Writes raw text, so a test can store malformed JSON. The folder is created first because
        // writeString needs it to exist.
        Files.writeString(dir.resolve("config/particle-remover.json"), json);
    }

    @Test
    void configIsReadAtStartWrittenAtQuitAndABrokenFileMeansAllOn(@TempDir Path dir) throws Exception {
        // Closing the session at the end of the try block quits the game, and that quit is what
        // writes the change.
        try (GameSession game = particlesScreen(dir)) {
            game.send(SEARCH);
            game.send("type flame");
            game.send(FIRST_ROW); // Flame off; the screen stays open, so only the quit saves it
        }
        assertTrue(configFile(dir).getAsJsonArray("inactiveParticles").toString().contains("\"minecraft:flame\""));
        try (GameSession game = new GameSession(dir, "1.21.8", null)) {
            assertTrue(game.send("spawn minecraft:flame").startsWith("none"));
        }
        // Both the array and the object are left unclosed. The next session must fall back to
        // every particle on, so flame is created again.
        writeConfig(dir, "{\"inactiveParticles\": [\"minecraft:flame\"");
        try (GameSession game = new GameSession(dir, "1.21.8", null)) {
            assertTrue(game.send("spawn minecraft:flame").startsWith("created minecraft:flame"));
        }
    }

    @Test
    void particlesOptionOpensTheScreenFromAccessibilityAndFromVideoWithoutSodium(@TempDir Path dir) throws Exception {
        try (GameSession game = new GameSession(dir, "1.21.8", null)) {
            game.send("options accessibility");
            assertTrue(game.send("widgets").contains("class_4185 \"Particles...\""));
            game.send("options video");
            String video = game.send("widgets");
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
            // occurrences: the video screen has exactly one option.
            assertEquals(1, video.split("\"Particles\\.\\.\\.\"", -1).length - 1);
            assertTrue(video.indexOf("Particles...") < video.indexOf("VSync"), "the option comes first");
            // 240 44 is the option's place on the video screen, which differs from the
            // accessibility screen, so PARTICLES_OPTION is not reused here.
            assertTrue(game.send("click 240 44").contains("screen JalneNor.elsalin.screen.ParticlesScreen"));
        }
        // A subdirectory gives this session its own config; with the sodium mod id loaded, the
        // video screen has no Particles option.
        try (GameSession game = new GameSession(Files.createDirectories(dir.resolve("sodium")), "1.21.8", null, "sodium")) {
            game.send("options video");
            assertFalse(game.send("widgets").contains("Particles..."));
        }
    }

    @Test
    void modMenuOpensTheScreenOverTheGivenParent(@TempDir Path dir) throws Exception {
        try (GameSession game = new GameSession(dir, "1.21.8", null, "modmenu")) {
            game.send("options accessibility");
            // The reply names the opened screen and its parent, and Escape must go back to that
            // same parent.
            assertTrue(game.send("modmenu").contains("opened JalneNor.elsalin.screen.ParticlesScreen over net.minecraft.class_4189"));
            assertTrue(game.send("key ESCAPE").contains("screen net.minecraft.class_4189"));
        }
    }

    @Test
    void screenListsSearchesSortsAndSwitchesRows(@TempDir Path dir) throws Exception {
        try (GameSession game = particlesScreen(dir)) {
            assertEquals(47, count(game), "every particle but the block marker");
            List<String> all = rows(game);
            assertFalse(all.contains("Block Marker"));
            assertEquals(List.of("Angry Villager", "Witch", "Sparkle", "Angry Villager"),
                    List.of(all.get(0), firstAfter(game, SORT), firstAfter(game, SORT), firstAfter(game, SORT)));
            game.send(SEARCH);
            game.send("type drip");
            assertEquals(List.of("Dripping Lava", "Dripping Water"), rows(game));
            // This turns Dripping Lava off, so its row then offers Enable.
            game.send(FIRST_ROW);
            assertTrue(game.send("widgets").contains("\"Enable Dripping Lava\""));
            game.send(SEARCH); // the click on the row moved the focus to the list
            // Four backspaces erase drip, and the ten further down erase examplemod, so the search
            // is empty before the changed-only filter is applied.
            for (int i = 0; i < 4; i++) game.send("key BACKSPACE");
            game.send("type examplemod");
            assertEquals(List.of("Sparkle"), rows(game), "ids are searched too");
            for (int i = 0; i < 10; i++) game.send("key BACKSPACE");
            game.send(CHANGED_ONLY);
            assertEquals(List.of("Dripping Lava"), rows(game));
        }
    }

    static String firstAfter(GameSession game, String click) throws Exception {
        game.send(click);
        return rows(game).get(0);
    }

    @Test
    void presetsAndToggleAllSetEveryParticleThenDoneAndEscSave(@TempDir Path dir) throws Exception {
        try (GameSession game = particlesScreen(dir)) {
            // With changed-only on, each later rows call lists exactly the particles a preset has
            // moved away from the default of on.
            game.send(CHANGED_ONLY);
            game.send(COMBAT);
            assertEquals(List.of("Ash", "Campfire Cosy Smoke", "Dust", "Explosion", "Explosion Emitter", "Falling Dust", "Flash", "Gust",
                    "Poof", "Smoke", "Splash", "White Ash"), rows(game));
            game.send(MINIMAL);
            // MINIMAL turns off all but six particles, so 41 rows differ from the default.
            assertEquals(47 - 6, count(game), "crit, damage indicator, sweep attack, totem, raid and trial omen stay on");
            game.send(VANILLA_SAFE);
            // VANILLA_SAFE leaves nothing changed, and the toggle then reads All Off: its label
            // names what a click will do.
            assertEquals(List.of(), rows(game));
            assertTrue(game.send("widgets").contains("\"All Off\""));
            game.send(TOGGLE_ALL);
            // Toggle all switches all 47 off, and the label flips to All On.
            assertEquals(47, count(game));
            assertTrue(game.send("widgets").contains("\"All On\""));
            assertTrue(game.send(DONE).contains("screen net.minecraft.class_4189"));
            // Done writes the file before any quit, with all 47 ids in it.
            assertEquals(47, configFile(dir).getAsJsonArray("inactiveParticles").size());
            game.send(PARTICLES_OPTION);
            game.send(TOGGLE_ALL);
            assertTrue(game.send("key ESCAPE").contains("screen net.minecraft.class_4189"));
            // Escape also saves: once everything is back on, the list is empty.
            assertEquals(0, configFile(dir).getAsJsonArray("inactiveParticles").size());
        }
    }

    @Test
    void previewDrawsMovingSpritesAndAllowsTheParticleFor60Ticks(@TempDir Path dir) throws Exception {
        try (GameSession game = particlesScreen(dir)) {
            game.send(SEARCH);
            game.send("type flame");
            game.send(FIRST_ROW);
            assertTrue(game.send("spawn minecraft:flame").startsWith("none"));
            // The preview lets the off particle spawn again without switching it on.
            game.send(FIRST_PREVIEW);
            assertTrue(game.send("spawn minecraft:flame").startsWith("created minecraft:flame"));
            String text = game.send("frame " + dir.resolve("a.png"));
            assertTrue(text.contains("Previewing") && text.contains(" Flame\n"));
            // 700 ms is longer than the 650 ms gap between waves, so the two frames show the
            // sprites in different places.
            game.send("wait 700"); // a new wave every 650 ms
            game.send("frame " + dir.resolve("b.png"));
            assertTrue(differs(dir.resolve("a.png"), dir.resolve("b.png")), "the left panel's sprites move");
            game.send(SEARCH);
            for (int i = 0; i < 5; i++) game.send("key BACKSPACE");
            game.send("type ash");
            game.send(FIRST_PREVIEW); // Ash has no particle JSON
            assertTrue(game.send("frame " + dir.resolve("c.png")).contains("This particle has no textures"));
            game.send("key ESCAPE");
            // 60 ticks at 50 ms each is 3000 ms, and 3200 leaves a margin. After that, flame is
            // blocked again because the preview never switched it on.
            game.send("wait 3200"); // 60 ticks after the last renewal
            assertTrue(game.send("spawn minecraft:flame").startsWith("none"));
        }
    }

    static boolean differs(Path a, Path b) throws Exception {
        BufferedImage x = ImageIO.read(a.toFile()), y = ImageIO.read(b.toFile());
        // Compares only x 14 to 195 and y 60 to 279, the left panel, and returns at the first
        // pixel that differs.
        for (int px = 14; px < 196; px++) for (int py = 60; py < 280; py++) if (x.getRGB(px, py) != y.getRGB(px, py)) return true;
        return false;
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.21.8", "1.21.9"})
    void switchedOffParticlesAreNotCreatedInTheWorld(String version, @TempDir Path dir) throws Exception {
        writeConfig(dir, "{\"inactiveParticles\": [\"minecraft:flame\", \"minecraft:block_crumble\"]}");
        // The mixin.debug.export property makes Mixin write the transformed classes under
        // .mixin.out, which mixedIn reads once the session has closed.
        try (GameSession game = new GameSession(dir, version, null, "sodium", "-Dmixin.debug.export=true")) {
            assertTrue(game.send("spawn minecraft:flame").startsWith("none"));
            // The reply lists each hook the break passed through with its result.
            String broken = game.send("break"); // block_crumble off: the cracks and crumble hooks of this version cancel
            assertTrue(broken.contains("method_31595): created 4 minecraft:block"), broken);
            // Counts the hooks that report none: here the two block_crumble hooks of this version
            // cancel while the block particles are still created.
            assertEquals(2, broken.split(": none").length - 1, broken);
            // Turning block off through its sodium option adds a third cancelling hook.
            game.send("sodium set particle-remover:particle/minecraft/block false");
            broken = game.send("break");
            assertEquals(3, broken.split(": none").length - 1, broken);
            for (String id : List.of("flame", "block", "block_crumble")) game.send("sodium set particle-remover:particle/minecraft/" + id + " true");
            assertTrue(game.send("spawn minecraft:flame").startsWith("created minecraft:flame"));
            broken = game.send("break");
            // With all three back on, no hook cancels, and the reply must show the particle path
            // of the running version.
            assertFalse(broken.contains("none"), broken);
            assertTrue(broken.contains(version.equals("1.21.8") ? "class_702.method_3054" : "class_11741.method_73224"), broken);
            // Block markers stay blocked even when the config lists nothing.
            assertTrue(game.send("spawn minecraft:block_marker").startsWith("none"), "block markers are never added");
        }
        // The restriction plugin applies exactly one version's block-breaking hooks (Mixin exports the mixed classes).
        boolean old = version.equals("1.21.8");
        // Only the running version's hook is merged: class_702 for 1.21.8, class_638 for the other
        // version.
        assertEquals(old, mixedIn(dir, "class_702", "removeBlockBreakingParticles"));
        assertEquals(!old, mixedIn(dir, "class_638", "removeBlockBreakingParticle"));
    }

    static boolean mixedIn(Path dir, String target, String handler) throws Exception {
        ClassNode node = new ClassNode();
        // Reads the exported class with ASM. The file must exist, so both target classes have to
        // be exported for either version.
        new ClassReader(Files.readAllBytes(dir.resolve(".mixin.out/class/net/minecraft/" + target + ".class"))).accept(node, 0);
        // Finds a merged handler by a method name ending in $ followed by the handler's name.
        return node.methods.stream().anyMatch(m -> m.name.endsWith("$" + handler));
    }

    @Test
    void sodiumPageHasOneOptionPerParticleAndSettingOneSaves(@TempDir Path dir) throws Exception {
        try (GameSession game = new GameSession(dir, "1.21.8", null, "sodium")) {
            String list = game.send("sodium list");
            // Counting the option-id prefix after a line break and two spaces gives one option per
            // particle, 47 in all.
            assertEquals(47, list.split("\n  particle-remover:particle/").length - 1);
            assertTrue(list.contains("particle-remover:particle/minecraft/dripping_water \"Dripping Water\" = true (default true, impact LOW)"
                    + " tooltip: Show Dripping Water particles"));
            assertFalse(list.contains("block_marker"));
            game.send("sodium set particle-remover:particle/minecraft/dripping_water false");
            // Setting one option writes the file straight away, holding only that id.
            assertEquals("[\"minecraft:dripping_water\"]", configFile(dir).getAsJsonArray("inactiveParticles").toString());
            assertTrue(game.send("sodium list").contains("\"Dripping Water\" = false"));
        }
    }

    @Test
    void resourceReloadClearsThePreviewSpriteCache(@TempDir Path dir) throws Exception {
        try (GameSession game = particlesScreen(dir)) {
            game.send(SEARCH);
            game.send("type ash");
            game.send(FIRST_PREVIEW);
            assertTrue(game.send("frame " + dir.resolve("a.png")).contains("This particle has no textures"));
            // A resource pack gives ash a texture. After reload the preview must lose the
            // no-textures message, so the earlier result is not reused.
            Path json = dir.resolve("resourcepacks/assets/minecraft/particles/ash.json");
            Files.createDirectories(json.getParent());
            Files.writeString(json, "{\"textures\": [\"minecraft:ash\"]}");
            game.send("reload");
            game.send(FIRST_PREVIEW);
            assertFalse(game.send("frame " + dir.resolve("b.png")).contains("This particle has no textures"));
        }
    }
}
