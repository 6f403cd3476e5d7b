// Stand-in for Minecraft's MutableText, not the game: translations come from each mod's assets/<id>/lang/en_us.json.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class class_5250 implements class_2561 {

	/** Every mod's English lines, read on first use. */
	private static Map<String, String> language;

	/** The translation key, or null for a literal. */
	private final String key;
	private final String literal;
	private final Object[] args;

	class_5250(String key, String literal, Object... args) {
		this.key = key;
		this.literal = literal;
		this.args = args;
	}

	@Override
	public String getString() {
		if (key == null) {
			return literal;
		}
		Object[] shown = Arrays.stream(args)
				.map(arg -> arg instanceof class_2561 text ? text.getString() : String.valueOf(arg))
				.toArray();
		// An unknown key shows itself, as in the game.
		return String.format(Locale.ROOT, language().getOrDefault(key, key), shown);
	}

	/**
	 * This stub reads, once, only the en_us.json of each mod that has a fabric.mod.json; the game
	 * loads its own and the chosen language's files and reloads them with resources.
	 */
	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			ClassLoader loader = class_5250.class.getClassLoader();
			try {
				for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
					String id = read(mod).get("id").getAsString();
					URL lang = loader.getResource("assets/" + id + "/lang/en_us.json");
					if (lang != null) {
						read(lang).entrySet().forEach(line -> language.put(line.getKey(), line.getValue().getAsString()));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return language;
	}

	private static JsonObject read(URL url) throws IOException {
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}
}
