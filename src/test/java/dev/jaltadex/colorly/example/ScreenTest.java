/*
 * Runs each player action through Start.act and checks the open screen, the shared config, what
 * the screen's widgets show and what reached the settings file. boot starts the game once for the
 * class. Before each test, no screen is open and the config is neutral with grading enabled. shown
 * and saved read the state through the screen and the disk, never through private fields.
 */
package dev.jaltadex.colorly.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.terraformersmc.modmenu.gui.ModsScreen;

import dev.jaltadex.colorly.config.ColorlyConfig;
import dev.jaltadex.colorly.gui.ColorlyScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 9, each as a player does it through the start, and the slider rules they rest on. */
class ScreenTest {

	private static ColorlyConfig config;

	@BeforeAll
	static void boot() throws Exception {
		Start.boot();
		config = ColorlyConfig.get();
	}

	@BeforeEach
	void noScreenAndNeutral() {
		// Replacing the screen calls the old screen's method_25432 first, so any Colorly screen
		// left from a test goes through its leave path before the next test starts.
		Start.client.method_1507(null);
		config.enabled = true;
		config.reset();
	}

	private static class_437 screen() {
		// The client's open screen, or null when there is none.
		return Start.client.field_1755;
	}

	/** What the screen's child {@code index} shows: sliders 0 to 3, then Reset and Enabled. */
	private static String shown(int index) {
		// The cast assumes the child at this index is a widget; indices follow the layout
		// described above.
		return ((class_339) screen().method_25396().get(index)).method_25369().getString();
	}

	private static ColorlyConfig saved() throws Exception {
		return new Gson().fromJson(Files.readString(Path.of("config", "colorly.json")), ColorlyConfig.class);
	}

	@Test
	void boundKeyOpensTheScreenWithNoParentOnlyWhenNoScreenIsOpen() throws Exception {
		// The key starts unbound, so pressing K must not open anything.
		Start.act("key");
		assertNull(screen());
		Start.act("bind");
		Start.act("key");
		class_437 opened = screen();
		assertInstanceOf(ColorlyScreen.class, opened);
		// Pressing again while the screen is open must keep the same instance and not open a
		// second one.
		Start.act("key");
		assertSame(opened, screen());
		Start.act("close");
		// The screen was opened with no parent, so after closing it and one tick, no screen may be
		// left.
		Start.client.tick();
		assertNull(screen());
	}

	@Test
	void modMenuOpensTheScreenAndEscReturnsToItsList() throws Exception {
		Start.act("modmenu");
		assertInstanceOf(ColorlyScreen.class, screen());
		Start.act("close");
		// Closing a screen opened from the mod list returns to that list, its parent.
		assertInstanceOf(ModsScreen.class, screen());
	}

	@Test
	void screenDrawsEveryLabelTranslatedOnItsPanel() throws Exception {
		Start.act("modmenu");
		Start.render();
		// The renderer records each draw as a line, and labels appear in quotes, hence the quoted
		// search.
		String drawn = String.join("\n", Start.client.field_1773.drawn);
		for (String label : List.of("Colorly", "Colour grading for the whole picture", "General", "Hue", "Saturation",
				"Brightness", "Contrast", "Reset", "Enabled: ON")) {
			assertTrue(drawn.contains('"' + label + '"'), label);
		}
		// A leftover translation key such as one starting with colorly. would mean a label was
		// never translated.
		assertFalse(drawn.contains("colorly."), drawn);
		assertTrue(drawn.contains("border "), drawn);
	}

	@Test
	void dragChangesTheSharedConfigSnappedAndShowsIt() throws Exception {
		Start.act("modmenu");
		// Slider 1 is hue, dragged to 0.7 of its width; the value must be a whole number and match
		// the text shown.
		Start.act("slider", "1", "0.7");
		assertEquals(shown(0), String.valueOf(Math.round(config.hue)));
		assertEquals(Math.rint(config.hue), config.hue);
		// Slider 4 is contrast: at 0.3 of its width it is negative, and the stored value must
		// equal the two-decimal text, which shows it is snapped.
		Start.act("slider", "4", "0.3");
		assertTrue(shown(3).matches("-0\\.\\d\\d"), shown(3));
		assertEquals(Float.parseFloat(shown(3)), config.contrast);
		assertSame(config, ColorlyConfig.get());
	}

	@Test
	void slidersClampAtBothEnds() throws Exception {
		Start.act("modmenu");
		// Drags past both ends and near them: -0.5 and 1.5 fall outside the slider, while 0.01 and
		// 0.99 sit within a snap step of the ends.
		Start.act("slider", "1", "-0.5");
		Start.act("slider", "2", "0.01");
		Start.act("slider", "3", "1.5");
		Start.act("slider", "4", "0.99");
		assertEquals(List.of(-180f, -1f, 1f, 1f), List.of(config.hue, config.saturation, config.brightness, config.contrast));
		assertEquals(List.of("-180", "-1.00", "1.00", "1.00"), List.of(shown(0), shown(1), shown(2), shown(3)));
	}

	@Test
	void resetZeroesTheChannelsSavesAndLaysTheSlidersOutAgain() throws Exception {
		Start.act("modmenu");
		Start.act("slider", "1", "0.9");
		Start.act("slider", "3", "0.2");
		// Toggling before reset lets the test check that reset keeps enabled false.
		Start.act("toggle");
		Start.act("reset");
		assertTrue(config.isNeutral() && saved().isNeutral());
		assertFalse(config.enabled);
		assertEquals(List.of("0", "0.00", "0.00", "0.00"), List.of(shown(0), shown(1), shown(2), shown(3)));
	}

	@Test
	void toggleFlipsEnabledSavesAndRelabels() throws Exception {
		Start.act("modmenu");
		Start.act("toggle");
		assertFalse(config.enabled);
		assertFalse(saved().enabled);
		// Child 5 is the Enabled button, and its label tracks the flag.
		assertEquals("Enabled: OFF", shown(5));
	}

	@Test
	void leavingTheScreenSavesByEscOrOtherwise() throws Exception {
		Start.act("modmenu");
		Start.act("slider", "3", "1");
		// A drag alone does not save, so the file still holds 0.
		assertEquals(0f, saved().brightness);
		Start.act("close");
		// Closing with Esc saves the drag.
		assertEquals(1f, saved().brightness);
		Start.act("modmenu");
		Start.act("slider", "3", "0");
		// Replacing the screen without Esc goes through method_25432, which must save too.
		Start.client.method_1507(null);
		assertEquals(-1f, saved().brightness);
	}
}
