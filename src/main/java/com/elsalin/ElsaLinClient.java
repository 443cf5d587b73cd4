/*
 * Starts the modern client module. It checks for Sodium, loads the config through a PresetManager
 * and starts the stats client, the announcement overlay, the online popup and the server preset
 * binder. It also binds a key, P by default, that opens ElsaLinScreen. The config, preset manager
 * and Sodium flag are static fields that other classes read through the static getters. They stay
 * null or false until onInitializeClient has run past its version guard, so callers must allow for
 * a null config, as AnnouncementClient.current does.
 */
package com.elsalin;

import com.mojang.blaze3d.platform.InputConstants;
import com.elsalin.announce.AnnouncementOverlay;
import com.elsalin.announce.DevOnlinePopup;
import com.elsalin.compat.SodiumCompat;
import com.elsalin.config.ParticleConfig;
import com.elsalin.config.PresetManager;
import com.elsalin.gui.ElsaLinScreen;
import com.elsalin.net.ModStatsClient;
import com.elsalin.net.ServerPresetBinder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElsaLinClient implements ClientModInitializer {
    public static final String MOD_ID = "particle-remover";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Replaced as a whole by setConfig; saveConfig writes whatever object is held here at call
     * time.
     */
    private static ParticleConfig config;
    private static PresetManager presetManager;
    private static boolean sodiumLoaded = false;

    private static KeyMapping openGuiKey;

    @Override
    public void onInitializeClient() {
        // Guard: this entrypoint is only valid for modern mappings.
        if (!isModernMinecraft()) {
            LOGGER.info("Particle Remover: detected legacy Minecraft version, deferring to bundled module.");
            // Returning here leaves every static field at its default, null or false, so the
            // getters report nothing loaded.
            return;
        }
        LOGGER.info("Particle Remover initializing...");

        // detect Sodium
        SodiumCompat.init();
        // Cached once after SodiumCompat.init(); isSodiumLoaded returns this stored value and does
        // not check again.
        sodiumLoaded = SodiumCompat.isSodiumPresent();

        presetManager = new PresetManager();
        // The config is loaded before the stats and announcement modules start, so code they run
        // that calls getConfig sees a loaded config.
        config = presetManager.loadConfig();

        ModStatsClient.start();

        AnnouncementOverlay.register();

        DevOnlinePopup.register();

        ServerPresetBinder.register();

        openGuiKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.elsalin.open_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            KeyMapping.Category.MISC
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once for each queued press, so the loop uses up every
            // press from this tick; a screen is only opened when none is showing, so an open
            // screen is never replaced.
            while (openGuiKey.consumeClick()) {
                if (client.screen == null) {
                    client.setScreen(new ElsaLinScreen());
                }
            }
        });

        LOGGER.info("Particle Remover initialized successfully!");
    }

    private static boolean isModernMinecraft() {
        try {
            String v = FabricLoader.getInstance()
                .getModContainer("minecraft")
                .orElseThrow()
                .getMetadata()
                .getVersion()
                .getFriendlyString();
            // Modern release line: 26.x, 1.21.10 and 1.21.11.
            return v.startsWith("26.")
                || v.startsWith("1.21.10")
                || v.startsWith("1.21.11");
        } catch (Throwable t) {
            return false;
        }
    }

    public static ParticleConfig getConfig() {
        return config;
    }

    public static void setConfig(ParticleConfig newConfig) {
        config = newConfig;
    }

    public static PresetManager getPresetManager() {
        return presetManager;
    }

    public static boolean isSodiumLoaded() {
        return sodiumLoaded;
    }

    /**
     * Uses presetManager, which is only set once onInitializeClient has passed its version guard.
     */
    public static void saveConfig() {
        presetManager.saveConfig(config);
    }
}
