// Stand-in for Minecraft's KeyBinding, not the game: a bound key going down counts one press.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_304 {

	/** The game's list of key bindings, as the Controls screen shows them. */
	public static final List<class_304> KEYS = new ArrayList<>();

	public final String translationKey;
	/** The bound key code; GLFW_KEY_UNKNOWN is unbound. The player changes it in Controls. */
	public int code;
	public final String category;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.code = code;
		this.category = category;
	}

	/** Key {@code code} goes down: every binding bound to it counts one press. */
	public static void press(int code) {
		for (class_304 key : KEYS) {
			if (key.code == code && code != GLFW.GLFW_KEY_UNKNOWN) {
				key.timesPressed++;
			}
		}
	}

	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}
}
