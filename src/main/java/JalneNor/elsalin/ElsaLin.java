/*
 * Client entry point that loads Config, saves it again from a JVM shutdown hook, and builds the
 * particleButton option that the mixins compare against by identity.
 */
package JalneNor.elsalin;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_7172;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ElsaLin implements ClientModInitializer {
	public static final String MOD_ID = "particle-remover";
	public static final Logger LOG = LogManager.getLogger(MOD_ID);

	/**
	 * Null until onInitializeClient assigns it, so each mixin that reads it checks for null first.
	 */
	public static class_7172<Boolean> particleButton;

	@Override
	public void onInitializeClient() {
		LOG.info("Initializing Particle Remover");
		Config.loadConfig();
		// The hook runs only when the JVM shuts down, so changes made during a session are written
		// once, at exit.
		Runtime.getRuntime().addShutdownHook(new Thread(Config::saveConfig));
		particleButton = class_7172.method_42402("options.elsalin.open_screen", false);
	}
}
