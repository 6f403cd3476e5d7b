/*
 * Checks how the settings file config/colorly.json is read, clamped and written back. load writes
 * raw JSON to that file, then clears the cached config so ColorlyConfig.get() reads the file
 * afresh. saved parses whatever is on disk now, so each test can compare the object in memory with
 * the file. Every test shares this one file in the working directory.
 */
package dev.jaltadex.colorly.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 10: settings kept between runs. */
class ConfigTest {

	private static final Path FILE = Path.of("config", "colorly.json");

	/** Writes the file as a player would, then loads it as a new session does. */
	private static ColorlyConfig load(String json) throws Exception {
		Files.createDirectories(FILE.getParent());
		Files.writeString(FILE, json);
		// Clearing the static field named instance makes the next get() build its config from the
		// file just written; without this, get() would hand back the object cached by an earlier
		// test.
		Field instance = ColorlyConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return ColorlyConfig.get();
	}

	private static ColorlyConfig saved() throws Exception {
		// A plain Gson parse that skips get(), so the check sees exactly what reached the disk.
		return new Gson().fromJson(Files.readString(FILE), ColorlyConfig.class);
	}

	@Test
	void handEditedValuesAreClampedAndMissingKeysKeepTheirDefaults() throws Exception {
		// 270 is past the top of the hue range and must come back as 180, and -3 below
		// saturation's floor as -1; enabled and brightness are absent and keep their defaults.
		ColorlyConfig config = load("{\"hue\": 270, \"saturation\": -3, \"contrast\": 0.5}");
		assertEquals(180f, config.hue);
		assertEquals(-1f, config.saturation);
		assertEquals(0.5f, config.contrast);
		assertTrue(config.enabled);
	}

	@Test
	void emptyOrCorruptFilesGiveTheDefaultsWrittenBack() throws Exception {
		// One empty file and one cut off before its closing brace: both must load as the defaults,
		// and the defaults must then be written over the bad file.
		for (String json : new String[] {"", "{\"enabled\": false, \"hue\": 90,"}) {
			ColorlyConfig config = load(json);
			assertTrue(config.enabled && config.isNeutral(), json);
			ColorlyConfig saved = saved();
			assertTrue(saved.enabled && saved.isNeutral(), json);
		}
	}

	@Test
	void resetZeroesTheChannelsKeepsEnabledAndSaves() throws Exception {
		// Every channel is set away from zero and enabled is false, so reset has something to zero
		// and something to keep.
		ColorlyConfig config = load("{\"enabled\": false, \"hue\": 30, \"saturation\": 0.2, \"brightness\": -0.4, \"contrast\": 1}");
		config.reset();
		assertTrue(config.isNeutral());
		assertFalse(config.enabled);
		ColorlyConfig saved = saved();
		assertTrue(saved.isNeutral());
		assertFalse(saved.enabled);
	}
}
