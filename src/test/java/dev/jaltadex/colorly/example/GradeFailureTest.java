/*
 * Sets a hue so grading has work to do, then renders two frames with no current GL context. The
 * log must hold the failure message exactly once. Once the context is back, a frame must come out
 * with red untouched, which shows grading stays off after the failure.
 */
package dev.jaltadex.colorly.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jaltadex.colorly.config.ColorlyConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 11's failure path, in a JVM of its own: the failure flag lasts the session. */
class GradeFailureTest {

	@Test
	void aFrameWithNoContextLogsOnceAndLeavesTheEffectOff() throws Exception {
		Start.boot();
		ColorlyConfig.get().hue = 180;
		long window = GLFW.glfwGetCurrentContext();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error is captured for the count below, and it is restored in finally so later
		// output still reaches the console when an assertion fails.
		System.setErr(new PrintStream(log, true));
		try {
			GLFW.glfwMakeContextCurrent(0);
			Start.render();
			Start.render();
			GLFW.glfwMakeContextCurrent(window);
			assertArrayEquals(new int[][] {{255, 0, 0}}, Start.frame(new int[][] {{255, 0, 0}}));
		} finally {
			System.setErr(err);
		}
		// With limit -1, split keeps trailing empty pieces, so a single message gives 2 pieces and
		// two messages would give 3.
		assertEquals(2, log.toString().split("Colour grading failed", -1).length, log.toString());
	}
}
