// Stand-in for Minecraft's framebuffer (Framebuffer), not the game: its colour attachment is a real GL RGBA8 texture.
package net.minecraft;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

public class class_276 {

	public int field_1482;
	public int field_1481;
	private int colorTexture;

	public class_276(int width, int height) {
		resize(width, height);
	}

	/** As the game does on a window resize: the colour texture is deleted and made again. */
	public void resize(int width, int height) {
		field_1482 = width;
		field_1481 = height;
		GL11.glDeleteTextures(colorTexture);
		colorTexture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTexture);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
				GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
	}

	public int method_30277() {
		return colorTexture;
	}
}
