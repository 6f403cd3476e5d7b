// Stand-in for Minecraft's Element, not the game: something on a screen that takes a click.
package net.minecraft;

public interface class_364 {
	boolean method_25402(double mouseX, double mouseY, int button);
}
