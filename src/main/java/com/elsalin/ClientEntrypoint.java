/*
 * Picks which client modules to start from the running Minecraft version, which it reads through
 * Fabric Loader. On the modern path it loads ElsaLinClient by name, builds it with its no-arg
 * constructor, hands onInitializeClient to it and returns. On the legacy path it starts the
 * bundled legacy initializer and then three legacy services, in that order. Each step has its own
 * try/catch on Throwable, so a module that fails is logged and the others still start.
 */
package com.elsalin;

import com.elsalin.announce.LegacyAnnouncementOverlay;
import com.elsalin.net.LegacyOnlineOverlay;
import com.elsalin.net.LegacyStatsClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single client entrypoint that bundles modern + legacy modules.
 * Detects Minecraft version at runtime and routes invocations.
 */
public final class ClientEntrypoint implements ClientModInitializer {
    /**
     * Uses the same "particle-remover" logger name as ElsaLinClient and ElsaLinMod, so failures
     * here are logged under the mod's usual name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("particle-remover");

    @Override
    public void onInitializeClient() {
        // Only a 26.x, 1.21.10 or 1.21.11 version takes the modern path; every other version, or a failed
        // lookup, runs the legacy modules below.
        if (isModernMinecraft()) {
            try {
                // Modern mappings (26.x, 1.21.10, 1.21.11)
                Class<?> real = Class.forName("com.elsalin.ElsaLinClient");
                ClientModInitializer instance = (ClientModInitializer) real.getDeclaredConstructor().newInstance();
                instance.onInitializeClient();
            } catch (Throwable t) {
                LOGGER.error("Particle Remover: failed to initialize modern client module", t);
            }
            // Returning keeps the legacy modules from starting as well, even when the modern
            // module failed above.
            return;
        }

        // Legacy mappings: bundled module
        try {
            // The class is looked up by name as it stands, so a load failure is logged by the
            // catch below.
            Class<?> legacy = Class.forName("JalneNor.elsalin.ElsaLin");
            ClientModInitializer instance = (ClientModInitializer) legacy.getDeclaredConstructor().newInstance();
            instance.onInitializeClient();
        } catch (Throwable t) {
            LOGGER.error("Particle Remover: failed to initialize bundled legacy module", t);
        }

        // The stats client is started after the bundled module, so a failure there is logged and
        // both overlays are still installed.
        try {
            LegacyStatsClient.start();
        } catch (Throwable t) {
            LOGGER.error("Particle Remover: failed to start legacy stats client", t);
        }

        try {
            LegacyOnlineOverlay.install();
        } catch (Throwable t) {
            LOGGER.error("Particle Remover: failed to install legacy online overlay", t);
        }

        try {
            LegacyAnnouncementOverlay.install();
        } catch (Throwable t) {
            LOGGER.error("Particle Remover: failed to install legacy announcement overlay", t);
        }
    }

    /**
     * Any failure in the lookup chain, including orElseThrow on a missing container, is caught and
     * counts as legacy.
     */
    private static boolean isModernMinecraft() {
        try {
            String v = FabricLoader.getInstance()
                .getModContainer("minecraft")
                .orElseThrow()
                .getMetadata()
                .getVersion()
                .getFriendlyString();
            // Prefix test, for example: "1.21.11" and "26.1" are modern, "1.21.9" and "1.20.1" are
            // legacy.
            return v.startsWith("26.") || v.startsWith("1.21.10") || v.startsWith("1.21.11");
        } catch (Throwable ignored) {
            return false;
        }
    }
}
