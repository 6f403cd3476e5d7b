package dev.jaltadex.colorly.render;

import dev.jaltadex.colorly.Colorly;
import dev.jaltadex.colorly.config.ColorlyConfig;

import java.nio.ByteBuffer;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Applies the Colorly colour grading to the main framebuffer.
 *
 * <p>It is a standalone {@code #version 150 core} GLSL program run with nothing
 * but plain {@code GL11}/{@code GL13}/{@code GL20}/{@code GL30} calls.
 *
 * <p>Per frame, while the effect is active, the main colour attachment is
 * blitted into a private temp texture, then a fullscreen triangle re-draws it
 * back into the main framebuffer through the colour-grade shader.
 */
public final class ColorGradeRenderer {

	/**
	 * A single instance owns all the GL handles. Every call must happen on the thread that owns
	 * the GL context.
	 */
	private static final ColorGradeRenderer INSTANCE = new ColorGradeRenderer();

	/**
	 * Nothing here ever clears this flag. Once set, the effect stays off until restart.
	 */
	private boolean failed = false;
	private boolean initialized = false;

	// GL object handles (0 == not created).
	private int program = 0;
	private int vao = 0;
	private int fboMain = 0;
	private int fboTemp = 0;
	private int tempTexture = 0;
	/**
	 * A value of -1 means nothing is recorded yet. This forces ensureTargets to build on first use
	 * and again after dispose().
	 */
	private int tempWidth = -1;
	private int tempHeight = -1;
	private int attachedMainTexture = -1;

	// Uniform locations.
	private int locTexture = -1;
	/**
	 * -1 is GL's "not found" location. glUniform calls with -1 are ignored, so a uniform stripped
	 * by the compiler has no effect.
	 */
	private int locHue = -1;
	private int locSaturation = -1;
	private int locBrightness = -1;
	private int locContrast = -1;

	private ColorGradeRenderer() {
	}

	// ------------------------------------------------------------------
	// Entry point (called from GameRendererMixin)
	// ------------------------------------------------------------------

	/**
	 * Called once per frame from {@code GameRendererMixin}. Cheap when the
	 * effect is disabled or fully neutral: a config read and a float compare.
	 *
	 * <p>Wrapped in a try/catch so that any unexpected GL error is logged once
	 * (rather than spamming every frame) and permanently disables the effect
	 * for the rest of the session.
	 */
	public static void applyIfEnabled() {
		ColorlyConfig cfg = ColorlyConfig.get();
		// A disabled or neutral config skips lazy GL init as well, so no GL objects exist until
		// the effect is first needed.
		if (cfg == null || !cfg.enabled || cfg.isNeutral() || INSTANCE.failed) {
			return;
		}

		try {
			INSTANCE.render(cfg);
		} catch (Throwable t) {
			// Compile and link exceptions thrown from ensureInitialized also end up here. failed
			// is set before dispose() frees whatever was created.
			INSTANCE.failed = true;
			Colorly.LOGGER.error("[Colorly] Colour grading failed — disabling the effect for this session.", t);
			INSTANCE.dispose();
		}
	}

	// ------------------------------------------------------------------
	// Rendering
	// ------------------------------------------------------------------

	private void render(ColorlyConfig cfg) {
		class_310 client = class_310.method_1551();
		class_276 framebuffer = client.method_1522();
		// These early returns skip this frame only, without marking failure. They run before any
		// GL object is created.
		if (framebuffer == null) {
			return;
		}

		int mainTexture = framebuffer.method_30277();
		if (mainTexture <= 0) {
			return;
		}

		int width = framebuffer.field_1482;
		int height = framebuffer.field_1481;
		if (width <= 0 || height <= 0) {
			return;
		}

		// Snapshot the GL state we are about to disturb so we can restore it
		// afterwards.
		int prevDrawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
		int prevReadFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
		int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
		int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
		int prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
		// GL_TEXTURE_BINDING_2D is per texture unit, so unit 0 is activated before its binding is
		// read.
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		int prevTexture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		int[] prevViewport = new int[4];
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, prevViewport);
		boolean prevBlend = GL11.glIsEnabled(GL11.GL_BLEND);
		boolean prevDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
		boolean prevScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
		boolean prevCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);

		try {
			// Inside the snapshot, since creating the targets binds framebuffers and a texture too.
			ensureInitialized();
			// Must follow ensureInitialized, because it binds fboMain and fboTemp, which exist only
			// after init.
			ensureTargets(width, height, mainTexture);

			// 1. Stash a copy of the main colour attachment into the temp texture.
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fboMain);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fboTemp);
			// A colour-only 1:1 copy. The sizes match because ensureTargets sized the temp texture
			// to width x height. Sampling the texture being drawn into is undefined in GL, hence
			// this copy.
			GL30.glBlitFramebuffer(
					0, 0, width, height,
					0, 0, width, height,
					GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);

			// 2. Re-draw the saved frame back into the main target, through the
			//    colour-grade shader.
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboMain);
			GL11.glViewport(0, 0, width, height);

			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDisable(GL11.GL_BLEND);
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			// With these disabled, every pixel is overwritten unconditionally. Blend would mix in
			// the old frame, and depth, scissor or culling could reject fragments.
			GL11.glDisable(GL11.GL_CULL_FACE);

			GL20.glUseProgram(program);

			GL13.glActiveTexture(GL13.GL_TEXTURE0);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, tempTexture);
			GL20.glUniform1i(locTexture, 0);
			// The uniforms are passed as stored. The shader applies hue, saturation, contrast and
			// brightness in that order. For example, contrast 0.5 maps 0.8 to 0.3 * 1.5 + 0.5 =
			// 0.95, and brightness 0.1 then gives 1.05, which is clamped to 1.
			GL20.glUniform1f(locHue, cfg.hue);
			GL20.glUniform1f(locSaturation, cfg.saturation);
			GL20.glUniform1f(locBrightness, cfg.brightness);
			GL20.glUniform1f(locContrast, cfg.contrast);

			GL30.glBindVertexArray(vao);
			// IDs 0, 1 and 2 give p = (0,0), (2,0) and (0,2), i.e. clip positions (-1,-1), (3,-1)
			// and (-1,3): one triangle covering the screen. A core profile still requires a bound
			// VAO, even with no attributes.
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		} finally {
			// Unit 0's texture is restored while unit 0 is still active, and only then is the
			// previous active unit restored.
			GL30.glBindVertexArray(prevVao);
			GL20.glUseProgram(prevProgram);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTexture0);
			GL13.glActiveTexture(prevActiveTexture);
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, prevReadFbo);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, prevDrawFbo);
			GL11.glViewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
			setEnabled(GL11.GL_BLEND, prevBlend);
			setEnabled(GL11.GL_DEPTH_TEST, prevDepth);
			setEnabled(GL11.GL_SCISSOR_TEST, prevScissor);
			setEnabled(GL11.GL_CULL_FACE, prevCull);
		}
	}

	private static void setEnabled(int capability, boolean enabled) {
		if (enabled) {
			GL11.glEnable(capability);
		} else {
			GL11.glDisable(capability);
		}
	}

	// ------------------------------------------------------------------
	// One-time / lazy GL object creation
	// ------------------------------------------------------------------

	private void ensureInitialized() {
		if (this.initialized) {
			return;
		}

		// If this throws, initialized stays false and nothing else has been created yet.
		this.program = buildProgram();

		this.locTexture = GL20.glGetUniformLocation(program, "uTexture");
		this.locHue = GL20.glGetUniformLocation(program, "uHue");
		this.locSaturation = GL20.glGetUniformLocation(program, "uSaturation");
		this.locBrightness = GL20.glGetUniformLocation(program, "uBrightness");
		this.locContrast = GL20.glGetUniformLocation(program, "uContrast");

		this.vao = GL30.glGenVertexArrays();

		this.fboMain = GL30.glGenFramebuffers();
		this.fboTemp = GL30.glGenFramebuffers();

		this.initialized = true;
	}

	/**
	 * Allocates (or re-allocates) the temp colour texture and wires it into
	 * {@link #fboTemp}, and rebinds {@link #fboMain} to the live colour
	 * attachment whenever it changes.
	 */
	private void ensureTargets(int width, int height, int mainTexture) {
		// Rebuilt only on first use or after a size change, e.g. 1920x1080 to 1280x720 reallocates
		// the texture once.
		if (this.tempTexture == 0 || width != this.tempWidth || height != this.tempHeight) {
			if (this.tempTexture != 0) {
				GL11.glDeleteTextures(this.tempTexture);
			}
			this.tempTexture = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, tempTexture);
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
					GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
			// Without these, the default mipmap min filter would leave this single-level texture
			// incomplete. NEAREST also keeps the 1:1 sampling texel-exact.
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboTemp);
			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
					GL11.GL_TEXTURE_2D, tempTexture, 0);
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);

			this.tempWidth = width;
			this.tempHeight = height;
			// A resize also makes the game's colour texture again, and the driver may reuse its
			// handle, so fboMain is reattached below even when the handle is the same.
			this.attachedMainTexture = -1;
		}

		// fboMain wraps the live colour texture by handle, so it is reattached whenever that
		// handle changes, and after a resize.
		if (mainTexture != this.attachedMainTexture) {
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboMain);
			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
					GL11.GL_TEXTURE_2D, mainTexture, 0);
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
			this.attachedMainTexture = mainTexture;
		}
	}

	// ------------------------------------------------------------------
	// Shader compilation
	// ------------------------------------------------------------------

	/**
	 * Fullscreen-triangle vertex shader. The three vertices are generated from
	 * {@code gl_VertexID} so no vertex buffer or attribute binding is needed.
	 */
	private static final String VERTEX_SOURCE = """
			#version 150 core
			out vec2 vUv;
			void main() {
			    // Fullscreen triangle generated from gl_VertexID — no vertex buffer needed.
			    vec2 p = vec2(float((gl_VertexID << 1) & 2), float(gl_VertexID & 2));
			    vUv = p;
			    gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);
			}
			""";

	/**
	 * Colour-grade fragment shader. Operates in RGB with the configurable
	 * hue/saturation/brightness/contrast controls described in
	 * {@link ColorlyConfig}.
	 */
	private static final String FRAGMENT_SOURCE = """
			#version 150 core
			in vec2 vUv;
			out vec4 fragColor;

			uniform sampler2D uTexture;
			uniform float uHue;        // degrees, -180..180
			uniform float uSaturation; // -1..1
			uniform float uBrightness; // -1..1
			uniform float uContrast;   // -1..1

			// Rotate an RGB colour around the neutral (grey) axis — a hue shift.
			vec3 hueShift(vec3 color, float hueDegrees) {
			    const vec3 k = vec3(0.57735026919); // normalized (1,1,1) axis
			    float angle = radians(hueDegrees);
			    float c = cos(angle);
			    return color * c
			         + cross(k, color) * sin(angle)
			         + k * dot(k, color) * (1.0 - c);
			}

			void main() {
			    vec3 color = texture(uTexture, vUv).rgb;

			    // Hue
			    color = hueShift(color, uHue);

			    // Saturation (mix towards perceived luminance)
			    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
			    color = mix(vec3(luma), color, 1.0 + uSaturation);

			    // Contrast (pivot around mid-grey)
			    color = (color - 0.5) * (1.0 + uContrast) + 0.5;

			    // Brightness (additive offset)
			    color += uBrightness;

			    fragColor = vec4(clamp(color, 0.0, 1.0), 1.0);
			}
			""";

	private int buildProgram() {
		int vertex = compileShader(GL20.GL_VERTEX_SHADER, VERTEX_SOURCE);
		int fragment = compileShader(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SOURCE);

		int prog = GL20.glCreateProgram();
		GL20.glAttachShader(prog, vertex);
		GL20.glAttachShader(prog, fragment);
		GL20.glLinkProgram(prog);
		// The exception carries the driver's info log. applyIfEnabled turns it into a permanent
		// disable.
		if (GL20.glGetProgrami(prog, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			String log = GL20.glGetProgramInfoLog(prog);
			GL20.glDeleteProgram(prog);
			GL20.glDeleteShader(vertex);
			GL20.glDeleteShader(fragment);
			throw new IllegalStateException("Failed to link Colorly shader program: " + log);
		}

		// The individual shader objects are no longer needed once linked.
		GL20.glDetachShader(prog, vertex);
		GL20.glDetachShader(prog, fragment);
		GL20.glDeleteShader(vertex);
		GL20.glDeleteShader(fragment);
		return prog;
	}

	private static int compileShader(int type, String source) {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		// The shader object is deleted before throwing, so a failed compile creates no program.
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			String log = GL20.glGetShaderInfoLog(shader);
			GL20.glDeleteShader(shader);
			throw new IllegalStateException(
					"Failed to compile Colorly " + (type == GL20.GL_VERTEX_SHADER ? "vertex" : "fragment")
							+ " shader: " + log);
		}
		return shader;
	}

	// ------------------------------------------------------------------
	// Cleanup
	// ------------------------------------------------------------------

	/**
	 * Releases every GL object this renderer created. Safe to call multiple
	 * times. Called when rendering fails and the effect is disabled.
	 */
	private void dispose() {
		// Each handle is zeroed after deletion, so a second call deletes nothing. Resetting
		// initialized and the -1 markers would let init run again, but failed keeps render from
		// being reached.
		if (this.program != 0) {
			GL20.glDeleteProgram(this.program);
			this.program = 0;
		}
		if (this.vao != 0) {
			GL30.glDeleteVertexArrays(this.vao);
			this.vao = 0;
		}
		if (this.tempTexture != 0) {
			GL11.glDeleteTextures(this.tempTexture);
			this.tempTexture = 0;
		}
		if (this.fboMain != 0) {
			GL30.glDeleteFramebuffers(this.fboMain);
			this.fboMain = 0;
		}
		if (this.fboTemp != 0) {
			GL30.glDeleteFramebuffers(this.fboTemp);
			this.fboTemp = 0;
		}
		this.initialized = false;
		this.tempWidth = -1;
		this.tempHeight = -1;
		this.attachedMainTexture = -1;
	}
}
