/*
 * Calls the modern module's rules in-process: category matching, display names, theme colors,
 * config loading and saving through PresetManager, and the particle list's filter and search. Two
 * steps rest on shared state. The config step points standin.dir at its temporary directory and
 * then expects the file there. The list step reads the config set through ElsaLinClient.setConfig,
 * which its finally block clears.
 */
package com.elsalin;

import static org.junit.jupiter.api.Assertions.*;

import com.elsalin.config.ParticleConfig;
import com.elsalin.config.PresetManager;
import com.elsalin.gui.ElsaLinScreen;
import com.elsalin.gui.ParticleCategorizer;
import com.elsalin.gui.ParticleCategorizer.Category;
import com.elsalin.gui.ParticleListWidget;
import com.elsalin.gui.ParticleListWidget.FilterMode;
import com.elsalin.gui.Theme;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.particles.ParticleTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the modern module's jobs rest on, called in-process. */
class ModernRulesTest {

    @Test
    void categorizerFirstMatchWins() {
        // Exact block names run before the substring rules, explosions before combat, fluids before fire.
        assertEquals(Category.BLOCK, ParticleCategorizer.categorize("minecraft:dust_pillar"));
        assertEquals(Category.EXPLOSIVE, ParticleCategorizer.categorize("minecraft:explosion_emitter"));
        assertEquals(Category.FLUID, ParticleCategorizer.categorize("minecraft:dripping_lava"));
        assertEquals(Category.FIRE, ParticleCategorizer.categorize("minecraft:soul_fire_flame"));
        assertEquals(Category.MECHANICAL, ParticleCategorizer.categorize("minecraft:sculk_soul"));
        assertEquals(Category.OTHER, ParticleCategorizer.categorize("minecraft:sneeze"));
        // An id with no namespace counts as modded, just like the examplemod id below.
        assertEquals(Category.MODDED, ParticleCategorizer.categorize("crit"));
        assertEquals(Category.MODDED, ParticleCategorizer.categorize("examplemod:sparkle"));
    }

    @Test
    void displayNamesDropNamespaceAndTitleCaseWords() {
        assertEquals("Dripping Water", ElsaLinScreen.getParticleDisplayName("minecraft:dripping_water"));
        assertEquals("Sparkle", ElsaLinScreen.getParticleDisplayName("examplemod:sparkle"));
    }

    @Test
    void themesFallBackToDefaultAndRainbowCycles() {
        assertEquals(0xFF10B981, Theme.byId("no-such-theme").accent());
        assertEquals(0xFF10B981, Theme.byId(null).accent());
        // A fresh config's theme has the same accent as the fallback, 0xFF10B981.
        assertEquals(0xFF10B981, Theme.byId(new ParticleConfig().getColorTheme()).accent());
        assertNotEquals(Theme.byId("emerald").accent(), Theme.byId("ocean").accent());
        assertTrue(Theme.byId("rainbow").isRainbow());
        // Hue 0 and hue 1 both give pure red, so the hue wraps around; two thirds gives pure blue.
        assertEquals(0xFFFF0000, Theme.hsvColor(0F, 1F, 1F));
        assertEquals(0xFFFF0000, Theme.hsvColor(1F, 1F, 1F));
        assertEquals(0xFF0000FF, Theme.hsvColor(2F / 3F, 1F, 1F));
        assertNotEquals(Theme.rainbowAccentAt(0F), Theme.rainbowAccentAt(0.5F));
        float p = Theme.rainbowPhase();
        assertTrue(p >= 0F && p < 1F);
    }

    @Test
    void configDefaultsBrokenFileAndServerCopy(@TempDir Path dir) throws Exception {
        // The property is set for the whole JVM and never cleared, so later tests in the same run
        // see this directory.
        System.setProperty("standin.dir", dir.toString());
        Path file = dir.resolve("config/particle-remover.json");
        // A missing file yields defaults and is written out: everything on, nothing collapsed, and
        // a generated uuid.
        ParticleConfig fresh = new PresetManager().loadConfig();
        assertTrue(fresh.isAnnouncementsEnabled());
        assertTrue(fresh.isDevOnlinePopupEnabled());
        assertTrue(fresh.isParticleEnabled("minecraft:flame"));
        assertTrue(fresh.getCollapsedCategories().isEmpty());
        assertFalse(fresh.getClientUuid().isBlank());
        assertTrue(Files.exists(file), "a missing file is created");

        fresh.toggleParticle("minecraft:flame");
        fresh.getCollapsedCategories().add("FIRE");
        new PresetManager().saveConfig(fresh);
        // A separate PresetManager reads from disk, so the reload proves the save landed, keeping
        // the flame switch, the uuid and FIRE.
        ParticleConfig reloaded = new PresetManager().loadConfig();
        assertFalse(reloaded.isParticleEnabled("minecraft:flame"));
        assertEquals(fresh.getClientUuid(), reloaded.getClientUuid());
        assertTrue(reloaded.getCollapsedCategories().contains("FIRE"));

        // A server preset starts as a copy of the player's config and saves apart from it.
        PresetManager presets = new PresetManager();
        presets.setActiveServer("play.example.net:25565");
        // On its first load the server preset copies the player's config, so flame is already off
        // there.
        ParticleConfig server = presets.loadConfig();
        assertFalse(server.isParticleEnabled("minecraft:flame"));
        server.toggleParticle("minecraft:smoke");
        presets.saveConfig(server);
        // A new PresetManager has no active server and reads the player's own file, where smoke is
        // still on.
        assertTrue(new PresetManager().loadConfig().isParticleEnabled("minecraft:smoke"));

        Files.writeString(file, "{ this is not json");
        // A broken file yields defaults again, including a new uuid.
        ParticleConfig broken = new PresetManager().loadConfig();
        assertTrue(broken.isParticleEnabled("minecraft:flame"));
        assertNotEquals(fresh.getClientUuid(), broken.getClientUuid());

        // Fields a hand-written file leaves out keep their defaults.
        Files.writeString(file, "{\"disabledParticles\":[\"minecraft:rain\"],\"clientUuid\":null}");
        // The explicit null uuid and the missing fields are filled in on load.
        ParticleConfig partial = new PresetManager().loadConfig();
        assertFalse(partial.isParticleEnabled("minecraft:rain"));
        assertTrue(partial.isAnnouncementsEnabled());
        assertNotNull(partial.getClientUuid());
        assertNotNull(partial.getCollapsedCategories());
    }

    @Test
    void listFilterAndSearchCombine() {
        // Creates a Minecraft instance only when none exists yet, since the list widget below
        // needs one.
        if (Minecraft.getInstance() == null) new Minecraft();
        ParticleConfig config = new ParticleConfig();
        config.toggleParticle("minecraft:flame");
        config.toggleParticle("minecraft:rain");
        // The list reads this global config, and the finally block clears it so later tests do not
        // inherit it.
        ElsaLinClient.setConfig(config);
        ParticleListWidget list = new ParticleListWidget(Minecraft.getInstance(), 456, 3000, 0, 24, new ElsaLinScreen(), ParticleTypes.IDS);
        try {
            list.refreshEntries();
            List<String> all = shown(list);
            // Headers come in Category order, each with enabled / total.
            int ambient = indexOf(all, "Ambient & Environment"), fire = indexOf(all, "Fire & Smoke"), block = indexOf(all, "Blocks");
            assertTrue(ambient < fire && fire < block && block < indexOf(all, "Modded"), all.toString());
            assertEquals("\u00A784 / 5", all.get(fire + 1), "Fire & Smoke: 4 of 5 on");

            list.setFilterMode(FilterMode.DISABLED);
            // Headers appear only for categories with a shown row: under DISABLED only the two
            // switched-off particles and their headers remain.
            assertEquals(List.of("Weather", "Rain", "Fire & Smoke", "Flame"), names(list));
            list.setSearchFilter("FLAME");
            assertEquals(List.of("Fire & Smoke", "Flame"), names(list));
            list.setFilterMode(FilterMode.ENABLED);
            // Search and filter apply together, so FLAME with ENABLED leaves only Soul Fire Flame.
            assertEquals(List.of("Fire & Smoke", "Soul Fire Flame"), names(list));
            // The search also matches the namespace of the id, not only the display name.
            list.setFilterMode(FilterMode.ALL);
            list.setSearchFilter("examplemod:");
            assertEquals(List.of("Modded", "Sparkle"), names(list));
            list.setSearchFilter("no such particle");
            // With no match, not even a header entry is left.
            assertTrue(list.children().isEmpty());
        } finally {
            ElsaLinClient.setConfig(null);
        }
    }

    private static List<String> shown(ParticleListWidget list) {
        // Renders the list into a 640 by 3000 image and keeps the third piece of each logged line,
        // the text after x and y.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(640, 3000, BufferedImage.TYPE_INT_ARGB));
        list.extractRenderState(g, -1, -1, 0F);
        return g.textLog.stream().map(s -> s.split(" ", 3)[2]).collect(Collectors.toList());
    }

    /** Header labels (without the arrow) and row names, leaving out counts and button labels. */
    private static List<String> names(ParticleListWidget list) {
        return shown(list).stream().filter(s -> !s.startsWith("\u00A7") && !s.equals("Preview"))
            .map(s -> s.replaceFirst("^[\u25B6\u25BC] +", "")).collect(Collectors.toList());
    }

    private static int indexOf(List<String> texts, String header) {
        // Matches by suffix, so a header is found behind its arrow. fail throws, and its generic
        // return only lets the method compile.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).endsWith(" " + header)) return i;
        return fail(header + " not in " + texts);
    }
}
