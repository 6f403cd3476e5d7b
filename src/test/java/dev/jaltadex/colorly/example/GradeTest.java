/*
 * Drives ColorlyConfig on a real GL context and checks both the pixels and the GL state around a
 * frame. Start.frame uploads colour bands to the main framebuffer, renders one frame and reads
 * back the middle of each band. boot runs once for the class, and neutral runs before each test so
 * that one test's settings do not leak into the next. Only the first test has a fixed order.
 */
package dev.jaltadex.colorly.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltadex.colorly.config.ColorlyConfig;

import java.util.Arrays;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/** Job 11: colour grading on a real OpenGL context, frame by frame as the game and Mixin run it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GradeTest {

	/**
	 * Two bands, pure red and a mixed colour, so both the edge of the range and an ordinary colour
	 * are covered.
	 */
	private static final int[][] RED_AND_MIXED = {{255, 0, 0}, {10, 200, 30}};

	/**
	 * The same object the renderer reads, so setting a field here changes the next frame.
	 */
	private static ColorlyConfig config;

	@BeforeAll
	static void boot() throws Exception {
		Start.boot();
		config = ColorlyConfig.get();
	}

	@BeforeEach
	void neutral() {
		// Set back by hand, because disabledOrNeutralLeavesThePixels turns it off and reset keeps
		// enabled as it is.
		config.enabled = true;
		config.reset();
	}

	/** Each channel within one 8-bit step. */
	private static void assertNear(int[][] expected, int[][] actual) {
		// Only channels 0 to 2 are compared, so alpha is ignored; the tolerance of 1 absorbs
		// rounding in the shader's float maths.
		for (int i = 0; i < expected.length; i++) {
			for (int k = 0; k < 3; k++) {
				assertTrue(Math.abs(expected[i][k] - actual[i][k]) <= 1, Arrays.deepToString(actual));
			}
		}
	}

	/**
	 * The order is: draw and read framebuffers, program, vertex array, active unit, unit 0's
	 * texture, the active unit's texture, the four viewport values, then blend, depth, scissor and
	 * cull as 1 or 0.
	 */
	private static int[] state() {
		int[] viewport = new int[4];
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
		int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
		// The probe switches to unit 0 to read its binding and then switches back, so reading the
		// state does not change it.
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		int texture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		GL13.glActiveTexture(activeTexture);
		return new int[] {GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING), GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING),
				GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM), GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING), activeTexture,
				texture0, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D), viewport[0], viewport[1], viewport[2], viewport[3],
				GL11.glIsEnabled(GL11.GL_BLEND) ? 1 : 0, GL11.glIsEnabled(GL11.GL_DEPTH_TEST) ? 1 : 0,
				GL11.glIsEnabled(GL11.GL_SCISSOR_TEST) ? 1 : 0, GL11.glIsEnabled(GL11.GL_CULL_FACE) ? 1 : 0};
	}

	/** First, so that the renderer creates its targets in this frame too. */
	@Test
	@Order(1)
	void theGlStateIsTheSameAfterTheFrame() throws Exception {
		// A non-neutral hue, so the grading pass actually runs and has state to disturb.
		config.hue = 90;
		// A state of the game's own: other framebuffers, textures on units 0 and 3, unit 3 active.
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.glGenFramebuffers());
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, GL30.glGenFramebuffers());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
		GL13.glActiveTexture(GL13.GL_TEXTURE3);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
		// An offset viewport that differs from the framebuffer size, so a renderer that failed to
		// restore it would be caught.
		GL11.glViewport(3, 4, 100, 50);
		for (int flag : new int[] {GL11.GL_BLEND, GL11.GL_DEPTH_TEST, GL11.GL_SCISSOR_TEST, GL11.GL_CULL_FACE}) {
			GL11.glEnable(flag);
		}
		int[] before = state();
		Start.render();
		assertArrayEquals(before, state());
	}

	@Test
	void theShaderGradesEachSetting() throws Exception {
		config.hue = 180;
		// Turning pure red through 180 degrees of hue is expected to give red 0 with green and
		// blue equal at 170.
		assertNear(new int[][] {{0, 170, 170}}, Start.frame(new int[][] {{255, 0, 0}}));
		config.hue = 0;
		config.saturation = -1;
		// Saturation -1 removes all colour, so red becomes a grey of 54 in each channel.
		assertNear(new int[][] {{54, 54, 54}}, Start.frame(new int[][] {{255, 0, 0}}));
		config.saturation = 0;
		// Contrast first, then brightness: 0.8 becomes 0.95 then 1.05, clamped to 1; 0.4 becomes 0.35 then 0.45.
		config.contrast = 0.5f;
		config.brightness = 0.1f;
		// 204 and 102 are 0.8 and 0.4 of 255; 0.45 of 255 is about 115, and 1.05 saturates to 255.
		assertNear(new int[][] {{255, 255, 255}, {115, 115, 115}}, Start.frame(new int[][] {{204, 204, 204}, {102, 102, 102}}));
	}

	/** A resize remakes the game's colour texture, and the driver may give it the same handle. */
	@Test
	void theGradingFollowsAResize() throws Exception {
		config.hue = 180;
		// A first frame at the full size, so the renderer already holds targets for the old
		// texture before the resize.
		Start.frame(RED_AND_MIXED);
		class_276 framebuffer = class_310.method_1551().method_1522();
		int width = framebuffer.field_1482;
		int height = framebuffer.field_1481;
		// Halving both sides remakes the colour texture; the frame after it must still be graded.
		framebuffer.resize(width / 2, height / 2);
		try {
			assertNear(new int[][] {{0, 170, 170}}, Start.frame(new int[][] {{255, 0, 0}}));
		} finally {
			// Restored in finally so later tests draw at the full size.
			framebuffer.resize(width, height);
		}
	}

	@Test
	void disabledOrNeutralLeavesThePixels() throws Exception {
		config.enabled = false;
		config.hue = 180;
		// Exact equality, not assertNear: when grading is off, not even rounding may change the
		// pixels.
		assertArrayEquals(RED_AND_MIXED, Start.frame(RED_AND_MIXED));
		config.enabled = true;
		// Enabled again, but every channel is at zero after reset, so this is the neutral case,
		// and it must also be exact.
		config.hue = 0;
		assertArrayEquals(RED_AND_MIXED, Start.frame(RED_AND_MIXED));
	}
}
