// Stand-in for Minecraft's SliderWidget, not the game: a click or drag sets the value from the mouse position.
package net.minecraft;

public abstract class class_357 extends class_339 {

	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text);
		this.field_22753 = value;
	}

	protected abstract void method_25346();

	protected abstract void method_25344();

	@Override
	protected void method_25348(double mouseX, double mouseY) {
		setValueFromMouse(mouseX);
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		setValueFromMouse(mouseX);
		return true;
	}

	private void setValueFromMouse(double mouseX) {
		// The handle is 8 px wide, so its centre travels from 4 px inside one edge to 4 px inside the other.
		double old = field_22753;
		field_22753 = Math.max(0, Math.min(1, (mouseX - (x + 4)) / (width - 8)));
		if (field_22753 != old) {
			method_25344();
		}
		method_25346();
	}
}
