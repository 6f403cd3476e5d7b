// Stand-in for Minecraft's TextRenderer, not the game: no glyphs, only the width of a text.
package net.minecraft;

public class class_327 {

	/** Six pixels a character, about the game's font. */
	public int width(class_2561 text) {
		return text.getString().length() * 6;
	}
}
