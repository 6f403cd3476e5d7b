package dev.jaltadex.colorly.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.jaltadex.colorly.Colorly;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted colour-grading settings.
 *
 * <p>All colour channels operate in a "relative" coordinate system where
 * {@code 0.0} is the vanilla appearance (no change) and the configurable range
 * expands equally in both directions from that neutral point:
 * <ul>
 *   <li>{@link #hue} — additive hue shift in degrees, [-180, 180].</li>
 *   <li>{@link #saturation} — colour intensity, [-1, 1].</li>
 *   <li>{@link #brightness} — overall light level, [-1, 1].</li>
 *   <li>{@link #contrast} — tonal separation, [-1, 1].</li>
 * </ul>
 *
 * <p>Instances are persisted as JSON inside the Fabric config directory. The
 * file is created automatically with factory defaults on first launch.
 */
public final class ColorlyConfig {

	/** Allowed hue range, in degrees. */
	public static final float HUE_MIN = -180f;
	public static final float HUE_MAX = 180f;
	/** Snap increment for hue changes, in degrees. */
	public static final float HUE_STEP = 1f;

	/** Allowed range for the unit-less colour channels. */
	public static final float AMOUNT_MIN = -1f;
	public static final float AMOUNT_MAX = 1f;
	/** Snap increment for the unit-less colour channels. */
	public static final float AMOUNT_STEP = 0.01f;

	/**
	 * Pretty printing keeps the file readable for hand editing. Hand-edited values that are out of
	 * range are clamped on load.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Set by the first get() call and never cleared afterwards. Every caller shares this one
	 * object.
	 */
	private static ColorlyConfig instance;

	// ------------------------------------------------------------------
	// Persisted fields (Gson populates these directly — do not rename!)
	// ------------------------------------------------------------------

	/** Master switch for the whole effect. */
	public boolean enabled = true;

	/** Hue shift, in degrees. 0 = vanilla. */
	public float hue = 0f;

	/** Saturation adjustment. 0 = vanilla, -1 = greyscale, +1 = doubled. */
	public float saturation = 0f;

	/** Brightness adjustment. 0 = vanilla, negative = darker, positive = brighter. */
	public float brightness = 0f;

	/** Contrast adjustment. 0 = vanilla, positive = more contrast. */
	public float contrast = 0f;

	// ------------------------------------------------------------------
	// Lifecycle
	// ------------------------------------------------------------------

	/** Returns the loaded (and lazily initialised) configuration singleton. */
	public static ColorlyConfig get() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	/** {@code true} if every colour channel is at its neutral (vanilla) value. */
	public boolean isNeutral() {
		// An exact float compare is enough here. reset() writes 0f, and a slider snapped to zero
		// yields round(0)*step = 0.0 exactly.
		return hue == 0f && saturation == 0f && brightness == 0f && contrast == 0f;
	}

	/** Resets every colour channel to the vanilla (neutral) value without touching {@link #enabled}. */
	public void reset() {
		hue = 0f;
		saturation = 0f;
		brightness = 0f;
		contrast = 0f;
		// Saved at once, so a reset persists even if the screen is never closed normally.
		save();
	}

	private static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve("colorly.json");
	}

	private static ColorlyConfig load() {
		Path path = configPath();
		// A missing file, empty input (fromJson returns null) and any read or parse error all fall
		// through to the defaults below. An unreadable file is then overwritten. Keys missing from
		// the file keep their field initialisers.
		if (Files.exists(path)) {
			try {
				String json = Files.readString(path, StandardCharsets.UTF_8);
				ColorlyConfig loaded = GSON.fromJson(json, ColorlyConfig.class);
				if (loaded != null) {
					// Hand-edited values are forced back into range before first use, e.g. a hue
					// of 270 becomes 180.
					loaded.clamp();
					return loaded;
				}
			} catch (Exception e) {
				Colorly.LOGGER.error("[Colorly] Failed to read config, using defaults.", e);
			}
		}

		// Either no file exists yet or it was unreadable — write factory defaults.
		ColorlyConfig fresh = new ColorlyConfig();
		fresh.save();
		return fresh;
	}

	/** Persists the current settings to disk. */
	public void save() {
		// Clamping also changes this in-memory instance, not just the file. A failed write is only
		// logged, and the current values stay in use.
		clamp();
		try {
			Files.writeString(configPath(), GSON.toJson(this), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Colorly.LOGGER.error("[Colorly] Failed to write config.", e);
		}
	}

	/** Forces every value to stay within its documented range. */
	private void clamp() {
		hue = clamp(hue, HUE_MIN, HUE_MAX);
		saturation = clamp(saturation, AMOUNT_MIN, AMOUNT_MAX);
		brightness = clamp(brightness, AMOUNT_MIN, AMOUNT_MAX);
		contrast = clamp(contrast, AMOUNT_MIN, AMOUNT_MAX);
	}

	private static float clamp(float value, float min, float max) {
		// Examples: clamp(1.5, -1, 1) = 1 and clamp(-200, -180, 180) = -180.
		return Math.max(min, Math.min(max, value));
	}
}
