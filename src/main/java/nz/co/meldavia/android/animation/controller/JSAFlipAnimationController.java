/*
 * Declares a flip animation controller with a basic builder and a detailed builder. All three
 * implement the marker interfaces and add no members.
 */
package nz.co.meldavia.android.animation.controller;

import nz.co.meldavia.android.animation.JSAAnimationController;

public class JSAFlipAnimationController implements JSAAnimationController	 {

	public static class Builder implements JSAAnimationController.Builder {
		
	}
	
	public static final class DetailedBuilder implements JSAAnimationController.Builder {
		
	}
	
}
