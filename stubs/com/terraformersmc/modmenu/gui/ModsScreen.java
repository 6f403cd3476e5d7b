// Stand-in for ModMenu's mod list screen, not ModMenu itself: each mod's config button opens its factory's screen.
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ModsScreen extends class_437 {

	/** The "modmenu" entrypoints, by mod id. */
	private final Map<String, ModMenuApi> mods;

	public ModsScreen(Map<String, ModMenuApi> mods) {
		super(class_2561.method_43470("Mods"));
		this.mods = mods;
	}

	/** The player clicks the config button of mod {@code id}: its screen opens with this list as the parent. */
	public void openConfig(String id) {
		field_22787.method_1507(mods.get(id).getModConfigScreenFactory().create(this));
	}
}
