// Stand-in for Minecraft's ClickableWidget, not the game: a box with a message that takes clicks inside it.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {

	public final int x;
	public final int y;
	public final int width;
	public final int height;
	private class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 method_25369() {
		return message;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// This stub ignores the button and the active and visible state; the game's widget takes
		// only a valid button while active and visible.
		boolean inside = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
		if (inside) {
			method_25348(mouseX, mouseY);
		}
		return inside;
	}

	protected abstract void method_25348(double mouseX, double mouseY);

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.method_25294(x, y, x + width, y + height, 0xFF505050);
		context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
	}
}
