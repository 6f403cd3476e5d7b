// The start: an example that plays Minecraft and Fabric Loader around Colorly on the stand-ins of stubs/. It is not
// part of the mod jar.
package dev.jaltadex.colorly.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.terraformersmc.modmenu.gui.ModsScreen;

import dev.jaltadex.colorly.config.ColorlyConfig;
import dev.jaltadex.colorly.gui.ColorlyScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_276;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Boots the game's stand-ins, calls the entrypoints that fabric.mod.json names as the loader does,
 * then runs a player's actions, one a line, from standard input, printing what came of each.
 */
public final class Start {

	/** The key the player binds to Colorly in Controls: K. */
	static final int KEY = GLFW.GLFW_KEY_K;

	static class_310 client;
	/** The "modmenu" entrypoints by mod id, which ModMenu's list offers config buttons for. */
	static final Map<String, ModMenuApi> modMenu = new HashMap<>();
	/** The mixins' TAIL handlers on class_757.method_3192, each with its mixin instance. */
	private static final Map<Method, Object> frameTails = new LinkedHashMap<>();

	private Start() {
	}

	public static void main(String[] args) throws Exception {
		boot();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			System.out.println("> " + line);
			try {
				act(line.trim().split("\\s+"));
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				System.out.println("error: " + e.getMessage());
			}
			ColorlyConfig c = ColorlyConfig.get();
			System.out.printf("config: enabled=%s hue=%s saturation=%s brightness=%s contrast=%s%n",
					c.enabled, c.hue, c.saturation, c.brightness, c.contrast);
		}
	}

	/** Starts the game, then does the loader's part: entrypoints main, client and modmenu, and the mixins. */
	static void boot() throws Exception {
		client = new class_310();
		JsonObject mod = read("fabric.mod.json");
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		((ModInitializer) create(entrypoints, "main")).onInitialize();
		((ClientModInitializer) create(entrypoints, "client")).onInitializeClient();
		modMenu.put(mod.get("id").getAsString(), (ModMenuApi) create(entrypoints, "modmenu"));

		Method frame = class_757.class.getMethod("method_3192", class_9779.class, boolean.class);
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			JsonObject mixins = read(config.getAsString());
			for (JsonElement name : mixins.getAsJsonArray("client")) {
				Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
				Object instance = mixin.getDeclaredConstructor().newInstance();
				Class<?> targetClass = mixinTarget(mixin);
				for (Method handler : mixin.getDeclaredMethods()) {
					Inject inject = handler.getAnnotation(Inject.class);
					if (inject == null) {
						continue;
					}
					// Injectors are required: a target the game lacks fails the start, as in Mixin.
					Class<?>[] params = Arrays.copyOf(handler.getParameterTypes(), handler.getParameterCount() - 1);
					Method target = targetClass.getMethod(inject.method()[0], params);
					if (!target.equals(frame) || !inject.at()[0].value().equals("TAIL")) {
						throw new IllegalStateException("This start plays only TAIL of method_3192: " + handler);
					}
					handler.setAccessible(true);
					frameTails.put(handler, instance);
				}
			}
		}
	}

	/** The class that a mixin targets: @Mixin is kept in the class file only, so it is read there, as Mixin does. */
	private static Class<?> mixinTarget(Class<?> mixin) throws IOException, ClassNotFoundException {
		ClassNode node = new ClassNode();
		try (InputStream in = Start.class.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")) {
			new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
		}
		for (AnnotationNode annotation : node.invisibleAnnotations) {
			if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
				// values holds name, value pairs: "value", then the list of target types.
				return Class.forName(((Type) ((List<?>) annotation.values.get(1)).get(0)).getClassName());
			}
		}
		throw new IllegalStateException(mixin + " has no @Mixin");
	}

	private static Object create(JsonObject entrypoints, String name) throws ReflectiveOperationException {
		String type = entrypoints.getAsJsonArray(name).get(0).getAsString();
		return Class.forName(type).getDeclaredConstructor().newInstance();
	}

	private static JsonObject read(String resource) throws IOException {
		try (Reader reader = new InputStreamReader(
				Start.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/** One frame: the game renders, then each TAIL handler runs as the woven code would. */
	static void render() throws ReflectiveOperationException {
		class_9779 tickCounter = new class_9779() {
		};
		client.field_1773.method_3192(tickCounter, true);
		for (Map.Entry<Method, Object> tail : frameTails.entrySet()) {
			tail.getKey().invoke(tail.getValue(), tickCounter, true, new CallbackInfo("method_3192", false));
		}
	}

	/**
	 * The game draws the colours as bands across the main framebuffer, one frame runs, and the
	 * middle pixel of each band is read back.
	 */
	static int[][] frame(int[][] colours) throws ReflectiveOperationException {
		class_276 framebuffer = client.method_1522();
		int width = framebuffer.field_1482;
		int height = framebuffer.field_1481;
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		for (int i = 0; i < width * height; i++) {
			int[] colour = colours[i % width * colours.length / width];
			pixels.put((byte) colour[0]).put((byte) colour[1]).put((byte) colour[2]).put((byte) 255);
		}
		pixels.flip();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, framebuffer.method_30277());
		GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		render();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, framebuffer.method_30277());
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		int[][] result = new int[colours.length][3];
		for (int band = 0; band < colours.length; band++) {
			int at = (height / 2 * width + (2 * band + 1) * width / (2 * colours.length)) * 4;
			for (int k = 0; k < 3; k++) {
				result[band][k] = pixels.get(at + k) & 0xFF;
			}
		}
		return result;
	}

	/** Runs one player action through the game's stand-ins. */
	static void act(String... words) throws ReflectiveOperationException {
		switch (words[0]) {
			case "bind" -> {
				for (class_304 key : class_304.KEYS) {
					if (key.translationKey.equals("key.colorly.open")) {
						key.code = KEY;
					}
				}
				System.out.println("key.colorly.open bound to K");
			}
			case "key" -> {
				class_304.press(KEY);
				client.tick();
			}
			case "modmenu" -> {
				ModsScreen list = new ModsScreen(modMenu);
				client.method_1507(list);
				list.openConfig("colorly");
			}
			case "slider" -> {
				int n = Integer.parseInt(words[1]);
				if (n < 1 || n > 4) {
					throw new IllegalArgumentException("slider takes 1 to 4, not " + n);
				}
				class_357 slider = (class_357) colorlyScreen().method_25396().get(n - 1);
				slider.method_25403(slider.x + Double.parseDouble(words[2]) * slider.width, slider.y + 1, 0, 0, 0);
				System.out.println("slider " + n + " shows " + slider.method_25369().getString());
			}
			case "reset" -> click(4);
			case "toggle" -> click(5);
			case "close" -> {
				if (client.field_1755 == null) {
					throw new IllegalArgumentException("no screen is open");
				}
				client.field_1755.method_25419();
			}
			case "draw" -> {
				render();
				client.field_1773.drawn.forEach(System.out::println);
			}
			case "screen" -> System.out.println("screen: " + (client.field_1755 == null
					? "none" : client.field_1755.getClass().getSimpleName()));
			case "frame" -> {
				int[][] colours = new int[words.length - 1][];
				for (int i = 1; i < words.length; i++) {
					colours[i - 1] = Arrays.stream(words[i].split(",")).mapToInt(Integer::parseInt).toArray();
					if (colours[i - 1].length != 3 || Arrays.stream(colours[i - 1]).anyMatch(v -> v < 0 || v > 255)) {
						throw new IllegalArgumentException("a colour is R,G,B in 0..255, not " + words[i]);
					}
				}
				if (colours.length == 0) {
					throw new IllegalArgumentException("frame takes one or more R,G,B");
				}
				int[][] result = frame(colours);
				for (int i = 0; i < colours.length; i++) {
					System.out.println(words[i + 1] + " -> " + result[i][0] + "," + result[i][1] + "," + result[i][2]);
				}
			}
			default -> throw new IllegalArgumentException("unknown action " + words[0]);
		}
	}

	private static ColorlyScreen colorlyScreen() {
		if (client.field_1755 instanceof ColorlyScreen screen) {
			return screen;
		}
		throw new IllegalArgumentException("Colorly's screen is not open");
	}

	/** Clicks the button that is child {@code index} of Colorly's screen: 4 Reset, 5 Enabled. */
	private static void click(int index) {
		class_339 button = (class_339) colorlyScreen().method_25396().get(index);
		button.method_25402(button.x + 1, button.y + 1, 0);
		System.out.println("clicked " + button.method_25369().getString());
	}
}
