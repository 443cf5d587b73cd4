package com.elsalin.net;

import com.elsalin.ElsaLinClient;
import com.elsalin.config.PresetManager;

import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Binds a particle preset to each server: joining one makes its preset the active config (a copy of
 * the player's own the first time), leaving goes back to the player's own config.
 */
public final class ServerPresetBinder {
    private ServerPresetBinder() {
    }

    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Singleplayer worlds have no server data and keep the player's own config.
            ServerData server = client.getCurrentServer();
            if (server != null) switchTo(server.ip);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> switchTo(null));
    }

    /** Saves the config in use, then loads the one bound to {@code address} (null: the player's own). */
    static void switchTo(String address) {
        PresetManager presets = ElsaLinClient.getPresetManager();
        if (presets == null || Objects.equals(presets.getActiveServer(), address)) return;
        ElsaLinClient.saveConfig();
        presets.setActiveServer(address);
        ElsaLinClient.setConfig(presets.loadConfig());
        ElsaLinClient.LOGGER.info("Particle preset: {}", address == null ? "own config" : address);
    }
}
