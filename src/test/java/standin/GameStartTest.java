package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Issue 2: the game starts with the mod for 26.1 and 1.21.10 (modern module) and 1.21.8 (legacy module), mixins applied. */
class GameStartTest {
    @ParameterizedTest
    @ValueSource(strings = {"26.1", "1.21.10"})
    void modernGameStartsWithTheModAndItsMixin(String version, @TempDir Path dir) throws Exception {
        // The config must exist before the session starts, since the game reads it at start-up.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/particle-remover.json"), "{\"disabledParticles\": [\"minecraft:flame\"]}");
        try (GameSession game = new GameSession(dir, version, null)) {
            assertTrue(game.startup.contains("Particle Remover initialized successfully!"), game.startup);
            assertFrame(game, dir);
            // ParticleEngineMixin cancels the particle the config turns off, and only that one.
            assertTrue(game.send("spawn minecraft:flame").startsWith("none\n"));
            assertTrue(game.send("spawn minecraft:heart").startsWith("created minecraft:heart\n"));
        }
    }

    @Test
    void legacyGameStartsWithTheModAndItsMixins(@TempDir Path dir) throws Exception {
        try (GameSession game = new GameSession(dir, "1.21.8", null)) {
            assertTrue(game.startup.contains("Initializing Particle Remover"), game.startup);
            assertFrame(game, dir);
            // ParticleManagerMixin drops block marker particles; others are added.
            assertTrue(game.send("spawn minecraft:block_marker").startsWith("none\n"));
            assertTrue(game.send("spawn minecraft:flame").startsWith("created minecraft:flame\n"));
        }
    }

    /**
     * The frame command writes a PNG, and its reply ends with the "> ok" line only when the
     * command succeeded.
     */
    private static void assertFrame(GameSession game, Path dir) throws Exception {
        Path png = dir.resolve("frame.png");
        assertTrue(game.send("frame " + png).endsWith("> ok\n"));
        BufferedImage image = ImageIO.read(png.toFile());
        assertEquals(640, image.getWidth());
        assertEquals(360, image.getHeight());
    }
}
