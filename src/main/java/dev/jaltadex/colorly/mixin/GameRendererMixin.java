package dev.jaltadex.colorly.mixin;

import dev.jaltadex.colorly.render.ColorGradeRenderer;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into the game renderer so the colour-grading pass runs on the main
 * framebuffer at the end of each frame render.
 */
@Mixin(class_757.class)
public class GameRendererMixin {

	/**
	 * Runs at the TAIL of method_3192, so the grade applies to everything that method has already
	 * drawn into the main framebuffer.
	 */
	@Inject(method = "method_3192", at = @At("TAIL"))
	private void colorly$applyColorGrade(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
		ColorGradeRenderer.applyIfEnabled();
	}
}
