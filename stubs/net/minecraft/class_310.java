// Stand-in for Minecraft's client (MinecraftClient), not the game: it owns a hidden GLFW window with an OpenGL 3.2
// core context, the main framebuffer, the open screen and the client tick.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class class_310 {

	private static final int WINDOW_WIDTH = 854;
	private static final int WINDOW_HEIGHT = 480;
	/** The GUI scale: screens are laid out in window pixels divided by this. */
	private static final int GUI_SCALE = 2;

	private static class_310 instance;

	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	public final class_757 field_1773 = new class_757(this);
	private final class_276 framebuffer;

	public class_310() {
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start: is there a display?");
		}
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		long window = GLFW.glfwCreateWindow(WINDOW_WIDTH, WINDOW_HEIGHT, "Minecraft", 0, 0);
		if (window == 0) {
			throw new IllegalStateException("No OpenGL 3.2 core context could be made");
		}
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
		framebuffer = new class_276(WINDOW_WIDTH, WINDOW_HEIGHT);
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_276 method_1522() {
		return framebuffer;
	}

	public void method_1507(class_437 screen) {
		if (field_1755 != null) {
			field_1755.method_25432();
		}
		field_1755 = screen;
		if (screen != null) {
			screen.field_22787 = this;
			screen.field_22789 = WINDOW_WIDTH / GUI_SCALE;
			screen.field_22790 = WINDOW_HEIGHT / GUI_SCALE;
			screen.field_22793 = field_1772;
			screen.method_41843();
		}
	}

	/** One client tick; this game does nothing in it but run the END_CLIENT_TICK listeners. */
	public void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
