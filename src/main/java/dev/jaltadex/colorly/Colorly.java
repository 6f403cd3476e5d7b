package dev.jaltadex.colorly;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entrypoint for Colorly.
 *
 * <p>All actual work happens on the client; this entrypoint only logs that the
 * mod has been loaded.
 */
public final class Colorly implements ModInitializer {

	public static final String MOD_ID = "colorly";
	/**
	 * The logger name is spelled out here rather than taken from MOD_ID, and each message carries
	 * its own "[Colorly]" prefix as well.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("Colorly");

	@Override
	public void onInitialize() {
		LOGGER.info("[Colorly] Loaded.");
	}
}
