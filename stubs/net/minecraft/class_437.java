// Stand-in for Minecraft's Screen, not the game: a title, a size, children, and the game's open/close steps.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {

	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final List<class_364> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** A hook: the game's own screens lay out nothing here. */
	protected void method_25426() {
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		method_25420(context, mouseX, mouseY, deltaTicks);
		for (class_364 child : children) {
			((class_4068) child).method_25394(context, mouseX, mouseY, deltaTicks);
		}
	}

	/** The game darkens what lies behind the screen. */
	public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.method_25294(0, 0, field_22789, field_22790, 0x80101010);
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	/** A hook: the game's own screens keep nothing when they are removed. */
	public void method_25432() {
	}

	protected <T extends class_364 & class_4068> T method_37063(T child) {
		children.add(child);
		return child;
	}

	public List<class_364> method_25396() {
		return children;
	}

	protected void method_41843() {
		children.clear();
		method_25426();
	}
}
