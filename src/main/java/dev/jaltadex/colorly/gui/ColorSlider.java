package dev.jaltadex.colorly.gui;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_357;

/**
 * A thin wrapper over the vanilla slider widget that presents a real-valued
 * quantity (a hue angle or a colour-channel amount) in its own units, snapped
 * to a fixed increment, while delegating to a caller-supplied setter.
 *
 * <p>The underlying slider works on a normalised {@code [0, 1]} range; the
 * {@code min}, {@code max} and {@code step} parameters describe the real range
 * the user sees and the granularity to snap to.
 */
public final class ColorSlider extends class_357 {

	private final double min;
	private final double max;
	private final double step;
	private final boolean integer;
	private final DoubleConsumer setter;

	/**
	 * @param current the current real value, used to seed the slider position
	 * @param setter  invoked with the snapped real value whenever the slider changes
	 */
	public ColorSlider(int x, int y, int width, int height,
						double min, double max, double step,
						double current, DoubleConsumer setter) {
		// Seeds the normalised position. For example, hue 90 in [-180, 180] gives 270 / 360 =
		// 0.75.
		super(x, y, width, height, class_2561.method_43473(), normalize(current, min, max));
		this.min = min;
		this.max = max;
		this.step = step;
		// Steps of 1 or more display whole numbers, e.g. hue. The 0.01 channels show two decimals.
		this.integer = step >= 1;
		this.setter = setter;
		// Called only after the fields are assigned, because the override reads min, max and step.
		this.method_25346();
	}

	private static double normalize(double real, double min, double max) {
		// Requires max > min. Equal bounds would divide by zero.
		return (real - min) / (max - min);
	}

	/** The current value expressed in real units, snapped to {@code step}. */
	private double realValue() {
		double real = min + this.field_22753 * (max - min);
		// Snaps to the step. With step 0.01, a raw 0.237 becomes round(23.7) * 0.01 = 0.24. The
		// result is then re-clamped to [min, max].
		real = Math.round(real / step) * step;
		return Math.max(min, Math.min(max, real));
	}

	@Override
	protected void method_25346() {
		double real = realValue();
		String text = integer
				? String.valueOf(Math.round(real))
				: String.format(Locale.ROOT, "%.2f", real);
		method_25355(class_2561.method_43470(text));
	}

	@Override
	protected void method_25344() {
		// The setter always receives the snapped value, never the raw position.
		setter.accept(realValue());
	}
}
