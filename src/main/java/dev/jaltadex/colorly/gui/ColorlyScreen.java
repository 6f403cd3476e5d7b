package dev.jaltadex.colorly.gui;

import dev.jaltadex.colorly.config.ColorlyConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The Colorly settings screen.
 *
 * <p>Exposes four sliders — hue, saturation, brightness and contrast — each
 * defaulting to a neutral (vanilla) position of zero. Every slider snaps to a
 * fixed increment.
 *
 * <p>Changes are applied live to the in-memory configuration as they are made and
 * are persisted to the JSON config file when the screen closes.
 */
public final class ColorlyScreen extends class_437 {

	// Theme colours (ARGB).
	private static final int TITLE_COLOR = 0xFFFFFFFF;
	private static final int PANEL_BG = 0xC014141A;
	private static final int PANEL_BORDER = 0xFF2C2C36;
	private static final int HEADER_COLOR = 0xFFB4B4BE;
	private static final int LABEL_COLOR = 0xFFD2D2D8;
	private static final int ACCENT_COLOR = 0xFFE0405A;

	private final class_437 parent;
	/**
	 * This is the shared singleton the renderer reads every frame, so slider edits show live
	 * before any save.
	 */
	private final ColorlyConfig config = ColorlyConfig.get();

	private int panelX;
	private int panelY;
	private int panelW;
	private int panelH;

	public ColorlyScreen(class_437 parent) {
		super(class_2561.method_43471("colorly.screen.title"));
		this.parent = parent;
	}

	/** A simple label captured during layout and drawn in {@link #method_25394}. */
	private record Label(class_2561 text, int x, int y, int color) {
	}

	private final List<Label> labels = new ArrayList<>();

	@Override
	protected void method_25426() {
		// Cleared first so that re-running layout does not duplicate labels.
		labels.clear();

		// Size the panel to fit inside the window, leaving a comfortable margin.
		this.panelW = Math.min(this.field_22789 - 40, 480);
		this.panelH = 150;
		// Example: a width of 600 gives panelW = min(560, 480) = 480 and panelX = (600 - 480) / 2
		// = 60.
		this.panelX = (this.field_22789 - panelW) / 2;
		this.panelY = (this.field_22790 - panelH) / 2;

		int pad = 16;
		int colGap = 16;
		// With panelW 480, colW = (480 - 32 - 16) / 2 = 216, and rightX sits 232 px to the right
		// of leftX.
		int colW = (panelW - pad * 2 - colGap) / 2;
		int leftX = panelX + pad;
		int rightX = leftX + colW + colGap;

		// Two columns of two sliders each.
		int row1LabelY = panelY + 34;
		int row1SliderY = row1LabelY + 12;
		// The slider sits 12 px below its label. The next label is 30 px below that, leaving 10 px
		// under a 20 px slider.
		int row2LabelY = row1SliderY + 30;
		int row2SliderY = row2LabelY + 12;
		int sliderH = 20;

		// Column labels
		labels.add(new Label(class_2561.method_43471("colorly.screen.section.general"),
				leftX, panelY + 12, ACCENT_COLOR));
		labels.add(new Label(class_2561.method_43471("colorly.option.hue"), leftX, row1LabelY, LABEL_COLOR));
		labels.add(new Label(class_2561.method_43471("colorly.option.saturation"), rightX, row1LabelY, LABEL_COLOR));
		labels.add(new Label(class_2561.method_43471("colorly.option.brightness"), leftX, row2LabelY, LABEL_COLOR));
		labels.add(new Label(class_2561.method_43471("colorly.option.contrast"), rightX, row2LabelY, LABEL_COLOR));

		// Sliders. Each writing back into the config as it is dragged.
		this.method_37063(new ColorSlider(leftX, row1SliderY, colW, sliderH,
				ColorlyConfig.HUE_MIN, ColorlyConfig.HUE_MAX, ColorlyConfig.HUE_STEP,
				config.hue, v -> config.hue = (float) v));

		// These setters only cast to float and assign. Nothing is written to disk until the screen
		// closes or is removed.
		this.method_37063(new ColorSlider(rightX, row1SliderY, colW, sliderH,
				ColorlyConfig.AMOUNT_MIN, ColorlyConfig.AMOUNT_MAX, ColorlyConfig.AMOUNT_STEP,
				config.saturation, v -> config.saturation = (float) v));

		this.method_37063(new ColorSlider(leftX, row2SliderY, colW, sliderH,
				ColorlyConfig.AMOUNT_MIN, ColorlyConfig.AMOUNT_MAX, ColorlyConfig.AMOUNT_STEP,
				config.brightness, v -> config.brightness = (float) v));

		this.method_37063(new ColorSlider(rightX, row2SliderY, colW, sliderH,
				ColorlyConfig.AMOUNT_MIN, ColorlyConfig.AMOUNT_MAX, ColorlyConfig.AMOUNT_STEP,
				config.contrast, v -> config.contrast = (float) v));

		// Reset button (top-right of the panel).
		int resetW = 96;
		this.method_37063(class_4185.method_46430(
						class_2561.method_43471("colorly.button.reset"),
						button -> {
							// The config is zeroed and saved before method_41843 runs, so anything
							// it reads from the config sees the reset values.
							config.reset();
							this.method_41843();
						})
				.method_46434(panelX + panelW - pad - resetW, panelY + 8, resetW, 20)
				.method_46431());

		// Enabled toggle (bottom-left of the panel).
		this.method_37063(class_4185.method_46430(enabledText(),
						button -> {
							// The toggle is saved immediately, and the button label is recomputed
							// from the new state.
							config.enabled = !config.enabled;
							config.save();
							button.method_25355(enabledText());
						})
				.method_46434(leftX, panelY + panelH - 28, 120, 20)
				.method_46431());
	}

	private class_2561 enabledText() {
		// The text reflects config.enabled at call time, so it must be fetched again after each
		// toggle.
		return class_2561.method_43469("colorly.button.enabled",
				class_2561.method_43471(config.enabled ? "colorly.state.on" : "colorly.state.off"));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Draws the background and the child widgets.
		super.method_25394(context, mouseX, mouseY, deltaTicks);

		// The game's Screen does not draw the title given to super(), so it is drawn here, above the
		// subtitle.
		context.method_27534(field_22793, field_22785, field_22789 / 2, panelY - 30, TITLE_COLOR);

		// Subtitle above the panel.
		context.method_27534(field_22793,
				class_2561.method_43471("colorly.screen.subtitle"),
				field_22789 / 2, panelY - 16, HEADER_COLOR);

		// Labels above each slider.
		for (Label label : labels) {
			context.method_27535(field_22793, label.text(), label.x(), label.y(), label.color());
		}
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Draw the vanilla background, then the translucent panel and its border on top.
		super.method_25420(context, mouseX, mouseY, deltaTicks);
		// The panel is painted during the background pass, so widgets drawn later in method_25394
		// appear on top of it.
		context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL_BG);
		context.method_49601(panelX, panelY, panelW, panelH, PANEL_BORDER);
	}

	@Override
	public void method_25419() {
		// Saves before handing control to parent, which is null when the screen is opened by the
		// keybinding.
		config.save();
		if (field_22787 != null) {
			field_22787.method_1507(parent);
		}
	}

	/**
	 * This runs in addition to the save in method_25419 and covers exits that bypass it.
	 */
	@Override
	public void method_25432() {
		// Persist here too so changes are kept however the screen is left.
		config.save();
	}
}
