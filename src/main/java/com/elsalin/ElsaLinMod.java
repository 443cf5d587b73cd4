/*
 * Common initializer that only logs one line at mod start and sets nothing up.
 */
package com.elsalin;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entrypoint for Particle Remover.
 */
public class ElsaLinMod implements ModInitializer {
    public static final String MOD_ID = "particle-remover";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Particle Remover common init");
    }
}
