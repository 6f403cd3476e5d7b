// Stand-in for Fabric Loader's ModInitializer (the "main" entrypoint), not the loader itself.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
