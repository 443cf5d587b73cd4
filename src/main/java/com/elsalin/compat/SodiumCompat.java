package com.elsalin.compat;

import com.elsalin.ElsaLinClient;

import net.fabricmc.loader.api.FabricLoader;

/** Detects Sodium; the modern module only needs to know whether it is there. */
public final class SodiumCompat {
    private static boolean present;

    private SodiumCompat() {
    }

    public static void init() {
        present = FabricLoader.getInstance().isModLoaded("sodium");
        ElsaLinClient.LOGGER.info("Sodium present: {}", present);
    }

    public static boolean isSodiumPresent() {
        return present;
    }
}
