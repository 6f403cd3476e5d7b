// Stand-in for Minecraft's Text, not the game: literal and translatable texts, read as plain strings.
package net.minecraft;

public interface class_2561 {

	/** The text as shown: a translation resolved and its {@code %s} filled. */
	String getString();

	static class_5250 method_43473() {
		return new class_5250(null, "");
	}

	static class_5250 method_43470(String text) {
		return new class_5250(null, text);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(key, null);
	}

	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(key, null, args);
	}
}
