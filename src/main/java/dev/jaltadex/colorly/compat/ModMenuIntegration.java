package dev.jaltadex.colorly.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.jaltadex.colorly.gui.ColorlyScreen;

/**
 * ModMenu integration: opens the Colorly settings screen from the mod list.
 */
public final class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// ModMenu passes its own screen as the parent, and the screen is reopened when
		// ColorlyScreen closes.
		return ColorlyScreen::new;
	}
}
