/*
 * Declares a flip-zoom animation controller, its two empty builders, and an animation that applies
 * no transform of its own and only adjusts its fill flags.
 */
package nz.co.meldavia.android.animation.controller;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import nz.co.meldavia.android.animation.JSAAnimationController;

public class JSAFlipZoomAnimationController implements JSAAnimationController {

	public static class FunctionalAnimation extends Animation {
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// On the final frame the fill switches from after to before. Once finished, the
			// animation stops holding its end state, and its start state applies again before any
			// rerun begins.
			if (interpolatedTime == 1) {
				setFillAfter(false);
				setFillBefore(true);
			}
		}
		
	}
	
	public static class Builder implements JSAAnimationController.Builder {
		
	}
	
	public static class DetailedBuilder implements JSAAnimationController.Builder {
		
	}
	
}
