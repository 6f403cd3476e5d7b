package dev.jaltadex.colorly;

import dev.jaltadex.colorly.config.ColorlyConfig;
import dev.jaltadex.colorly.gui.ColorlyScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Client entrypoint for Colorly.
 *
 * <p>Registers the keybinding used to open the settings screen and forces the
 * configuration file to be created (with factory defaults) on first launch.
 */
public final class ColorlyClient implements ClientModInitializer {

	/**
	 * The translation key for the controls category shown in the key binding
	 * settings screen.
	 */
	public static final String KEY_CATEGORY = "key.categories.colorly";

	/**
	 * Static because the tick callback reads it. It is assigned once in onInitializeClient, before
	 * that callback is registered.
	 */
	private static class_304 openScreenKey;

	@Override
	public void onInitializeClient() {
		// Touch the config so the JSON file is generated immediately.
		ColorlyConfig.get();

		// Unbound by default.
		openScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.colorly.open",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_UNKNOWN,
				KEY_CATEGORY
		));

		// Runs at the end of every client tick. The loop calls method_1436 until it returns false.
		// A screen with no parent is created only on iterations where field_1755 is null.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			while (openScreenKey.method_1436()) {
				if (client.field_1755 == null) {
					client.method_1507(new ColorlyScreen(null));
				}
			}
		});
	}

	/** Convenience accessor for the Minecraft client instance. */
	public static class_310 mc() {
		return class_310.method_1551();
	}
}
