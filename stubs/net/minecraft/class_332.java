// Stand-in for Minecraft's DrawContext, not the game: no renderer, it writes what is drawn, in order, as text lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {

	public final List<String> lines = new ArrayList<>();

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		lines.add(String.format("centred \"%s\" at %d,%d #%08X", text.getString(), centerX, y, color));
	}

	public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
		lines.add(String.format("text \"%s\" at %d,%d #%08X", text.getString(), x, y, color));
		return x + textRenderer.width(text);
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		lines.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		lines.add(String.format("border %d,%d size %dx%d #%08X", x, y, width, height, color));
	}
}
