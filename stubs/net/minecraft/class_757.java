// Stand-in for Minecraft's game renderer (GameRenderer), not the game: a frame is the open screen drawing itself.
package net.minecraft;

import java.util.List;

public class class_757 {

	private final class_310 client;
	/** What the last frame drew, a line an element. */
	public List<String> drawn = List.of();

	public class_757(class_310 client) {
		this.client = client;
	}

	public void method_3192(class_9779 tickCounter, boolean tick) {
		class_332 context = new class_332();
		if (client.field_1755 != null) {
			client.field_1755.method_25394(context, 0, 0, 0f);
		}
		drawn = context.lines;
	}
}
