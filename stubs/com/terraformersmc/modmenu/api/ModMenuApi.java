// Stand-in for ModMenu's ModMenuApi (the "modmenu" entrypoint), not ModMenu itself.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	ConfigScreenFactory<?> getModConfigScreenFactory();
}
