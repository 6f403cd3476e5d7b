/*
 * Deletes the settings file, boots once with standard error captured, then checks the first
 * launch: the main entrypoint's log line, the modmenu entrypoint's type, the one registered key
 * and the defaults written to disk. The boot runs once for the class, so both tests read the same
 * captured log and file.
 */
package dev.jaltadex.colorly.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.jaltadex.colorly.compat.ModMenuIntegration;
import dev.jaltadex.colorly.config.ColorlyConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_304;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the loader starts the mod as fabric.mod.json says, on a first launch. */
class StartTest {

	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeAll
	static void boot() throws Exception {
		// Deleting the file makes this boot a first launch, which must write the defaults.
		Files.deleteIfExists(Path.of("config", "colorly.json"));
		PrintStream err = System.err;
		// Standard error is captured for the log check, and it is restored in finally even when
		// the boot throws.
		System.setErr(new PrintStream(log, true));
		try {
			// The loader casts each entrypoint to its type, so a wrong one fails here.
			Start.boot();
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void mainEntrypointLogsLoaded() {
		assertTrue(log.toString().contains("[Colorly] Loaded."), log.toString());
		// Start keys the modmenu entrypoint by the id in fabric.mod.json.
		assertInstanceOf(ModMenuIntegration.class, Start.modMenu.get("colorly"));
	}

	@Test
	void clientStartRegistersTheUnboundKeyAndWritesTheDefaults() throws Exception {
		// The first binding in the game's list; -1 is GLFW_KEY_UNKNOWN, so the key must start
		// unbound.
		class_304 key = class_304.KEYS.get(0);
		assertEquals(List.of("key.colorly.open", -1, "key.categories.colorly"),
				List.of(key.translationKey, key.code, key.category));
		// Read from disk to prove that the defaults were written, not just held in memory.
		ColorlyConfig saved = new Gson().fromJson(Files.readString(Path.of("config", "colorly.json")), ColorlyConfig.class);
		assertTrue(saved.enabled && saved.isNeutral());
	}
}
