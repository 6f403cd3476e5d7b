// Stand-in for Fabric Loader's FabricLoader, not the loader itself: the game directory is the working directory.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface FabricLoader {

	static FabricLoader getInstance() {
		return () -> {
			// The config folder of the game directory, created when missing as the loader does.
			try {
				return Files.createDirectories(Path.of("config").toAbsolutePath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	Path getConfigDir();
}
